/*
 * Queued task that calls onComplete on the single Callback it was built with.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class NotifyCallbackTask extends BridgeTask {
	private Callback listener;

	NotifyCallbackTask(Callback listener) {
		this.listener = listener;
	}

	@Override
	public final void execute() {
		listener.onComplete();
	}
}
