/*
 * Hears an event as a JSON object when one arrives.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

interface EventReceiver {
    void onEventReceived(JSONObject event);
}
