package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The bridge's JSON helpers. */
final class JsonUtils {
    /** Placeholders: the report's key names are not in this tree. */
    private static final String X = "x";
    private static final String Y = "y";
    private static final String TIME = "time";
    private static final String ELAPSED = "elapsed";

    /** Builds a value from a JSON object's member. */
    interface JsonFactory {
        Object create(JSONObject json, String key);
    }

    private JsonUtils() {
    }

    /** A touch as JSON. */
    static JSONObject fromTouch(int x, int y, long time, long elapsed) {
        JSONObject json = new JSONObject();
        try {
            json.put(X, x).put(Y, y).put(TIME, time).put(ELAPSED, elapsed);
        } catch (JSONException e) {
            // the values are numbers, which JSONObject takes
        }
        return json;
    }

    static JSONObject copy(JSONObject json) throws JSONException {
        return new JSONObject(json.toString());
    }

    /** Sets the value under each of the keys. */
    static void putEach(JSONObject json, int value, List<String> keys) {
        for (String key : keys) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                Logger.logError("JsonUtils", key, e);
            }
        }
    }
}
