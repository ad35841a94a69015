/*
 * Queued task that passes its event and message, unchanged, to handleFailure on the parent
 * listener's callback. ResponseHandler.handleFailure creates it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class ReportFailureTask extends BridgeTask {
	private ResponseHandler handler;
	private Event           event;
	private String          message;

	ReportFailureTask(ResponseHandler handler, Event event, String message) {
		this.handler = handler;
		this.event = event;
		this.message = message;
	}

	@Override
	public final void execute() {
		handler.parent.callback.handleFailure(event, message);
	}
}
