/*
 * Queued task that asks the event manager to flush the session; SessionEventListener passes one to
 * dispatchEvent with each event.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class SessionEndTask extends BridgeTask {
	private SessionEventListener owner;

	SessionEndTask(SessionEventListener owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		EventManager.flushSession(owner.owner);
	}
}
