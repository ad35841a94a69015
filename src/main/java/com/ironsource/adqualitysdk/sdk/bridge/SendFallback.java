package com.ironsource.adqualitysdk.sdk.bridge;

/** Tells the callback that a request got no answer. */
final class SendFallback extends BridgeTask {
    private final Event event;
    private final ResponseCallback callback;

    SendFallback(Event event, ResponseCallback callback) {
        this.event = event;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        callback.handleFailure(event, null);
    }
}
