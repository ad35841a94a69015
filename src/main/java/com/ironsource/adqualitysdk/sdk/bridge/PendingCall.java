/*
 * Captures a PayloadCallback with a JSONObject and two arguments so the call can run later; run
 * passes them to onCallback unchanged and in the same order.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class PendingCall extends BridgeTask {
    private Object firstArg;
    private JSONObject json;
    private Object secondArg;
    private PayloadCallback target;

    PendingCall(PayloadCallback target, JSONObject json, Object first, Object second) {
        this.target = target;
        this.json = json;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void run() {
        this.target.onCallback(this.json, this.firstArg, this.secondArg);
    }
}
