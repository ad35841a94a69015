/*
 * Retries a deferred send once the connection monitor signals readiness: SendTask registers this
 * listener while offline.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class SendCallback implements Callback {

    private SendTask outer;
    private ResponseCallback callback;
    private EventDispatcher.EventSupplier supplier;

    SendCallback(SendTask outer, ResponseCallback callback, EventDispatcher.EventSupplier supplier) {
        this.outer = outer;
        this.callback = callback;
        this.supplier = supplier;
    }

    @Override
    public final void onReady() {
        // The listener is unregistered before calling execute, so it triggers at most one retry.
        this.outer.dispatcher.monitor.removeListener(this);
        this.outer.dispatcher.execute(this.callback, this.supplier);
    }
}
