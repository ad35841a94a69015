/*
 * Runs as a bridge task that hands the supplied event to its response callback; SendTask posts one
 * after a successful provide.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class SendAction extends BridgeTask {

    private ResponseCallback target;

    private Event event;

    SendAction(ResponseCallback responseCallback, Event event) {
        this.target = responseCallback;
        this.event = event;
    }

    @Override
    public final void execute() throws Exception {
        this.target.handleResponse(this.event);
    }
}
