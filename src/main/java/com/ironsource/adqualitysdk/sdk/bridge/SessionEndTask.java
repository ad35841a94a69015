package com.ironsource.adqualitysdk.sdk.bridge;

final class SessionEndTask extends Task2 {
	private SessionEventListener owner;

	SessionEndTask(SessionEventListener owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		EventManager.flushSession(owner.owner);
	}
}
