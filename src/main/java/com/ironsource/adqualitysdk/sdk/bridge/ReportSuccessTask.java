/*
 * Queued task that passes the event to handleResponse on the parent listener's callback.
 * ResponseHandler submits it after a 2xx reply, once the sent entries are removed from the store.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.io.UnsupportedEncodingException;

final class ReportSuccessTask extends BridgeTask {
	private ResponseHandler handler;
	private Event           event;

	ReportSuccessTask(ResponseHandler handler, Event event) {
		this.handler = handler;
		this.event = event;
	}

	@Override
	public final void execute() throws UnsupportedEncodingException {
		handler.parent.callback.handleResponse(event);
	}
}
