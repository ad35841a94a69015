package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between JSON text and MRGSMap/MRGSList trees. Objects become MRGSMap, arrays MRGSList,
 * JSON null becomes null, and numbers keep the type the parser gives: Integer when the value fits
 * in an int, otherwise Long, and Double for decimals.
 */
public final class MRGSJson {

    private MRGSJson() {}

    /**
     * Null when the text is not a JSON object.
     */
    @Nullable
    public static MRGSMap mapWithString(@Nullable String json) {
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            MRGSLog.d("MRGSJson#mapWithString: " + e);
            return null;
        }
    }

    /**
     * Null when the text is not a JSON array.
     */
    @Nullable
    public static MRGSList listWithString(@Nullable String json) {
        if (json == null) {
            return null;
        }
        try {
            return toList(new JSONArray(json));
        } catch (JSONException e) {
            MRGSLog.d("MRGSJson#listWithString: " + e);
            return null;
        }
    }

    /**
     * The map as a JSON object; nested maps and lists become objects and arrays.
     */
    @NonNull
    public static String stringWithMap(@NonNull Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    /**
     * The string value of key, or "" when it is missing or null.
     */
    @NonNull
    public static String optString(@NonNull JSONObject json, @NonNull String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    @NonNull
    public static Map<String, Object> toHashMap(@NonNull JSONObject json) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, fromJson(json.get(key)));
        }
        return result;
    }

    @NonNull
    private static MRGSMap toMap(@NonNull JSONObject json) throws JSONException {
        MRGSMap result = new MRGSMap();
        result.putAll(toHashMap(json));
        return result;
    }

    @NonNull
    private static MRGSList toList(@NonNull JSONArray json) throws JSONException {
        MRGSList result = new MRGSList(json.length());
        for (int i = 0; i < json.length(); i++) {
            result.add(fromJson(json.get(i)));
        }
        return result;
    }

    @Nullable
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
