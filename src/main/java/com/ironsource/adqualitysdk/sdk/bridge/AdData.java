package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

/** An ad's data as a JSON object (JsonObjectFactory builds it from a stored event). */
final class AdData {
    private final JSONObject json;

    AdData(JSONObject json) {
        this.json = json;
    }
}
