/*
 * Task that defers one callback: it captures a target, a JSON payload and two arguments, and
 * passes all three to the target when run.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class CallbackTask extends BridgeTask {
    private PayloadCallback target;
    private JSONObject data;
    private Object firstArg;
    private Object secondArg;

    CallbackTask(PayloadCallback target, JSONObject data, Object firstArg, Object secondArg) {
        super();
        this.target = target;
        this.data = data;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // The target must be non-null, since it is dereferenced here without a check.
        this.target.onCallback(this.data, this.firstArg, this.secondArg);
    }
}
