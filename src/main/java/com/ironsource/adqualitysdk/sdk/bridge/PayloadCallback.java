package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

/** Hears a JSON payload with two more values (see PayloadTask, PendingCall, CallbackTask). */
interface PayloadCallback {
    void onCallback(JSONObject data, Object first, Object second);
}
