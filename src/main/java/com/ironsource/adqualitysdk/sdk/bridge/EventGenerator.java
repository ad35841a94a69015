/*
 * Takes a newly built event as a JSON object; EventManager.sendEvent calls it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

interface EventGenerator {
    void onEventGenerated(JSONObject event);
}
