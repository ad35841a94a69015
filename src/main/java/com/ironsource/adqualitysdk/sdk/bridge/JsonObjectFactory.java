/*
 * Factory that wraps the JSON object stored under a key in a new AdData; a missing key gives
 * AdData of null.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class JsonObjectFactory implements JsonUtils.JsonFactory {
    JsonObjectFactory() {
    }

    @Override
    public final Object create(JSONObject src, String key) {
        return new AdData(src.optJSONObject(key));
    }
}
