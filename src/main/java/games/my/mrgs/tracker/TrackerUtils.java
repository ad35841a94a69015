/*
 * Static helpers for the tracker. Endpoint normalization, JSON byte sizing and batch splitting
 * serve EventTracker's queue and send path. Typed lookups and null-skipping copies fill parameter
 * maps, and private methods take JSON text, turn it into maps and forward it to MRGSTracker.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class TrackerUtils {

    @Nullable
    public static String normalizeEndpoint(@Nullable String value) {
        // Null or empty input is returned as given.
        if (StringUtils.isEmpty(value)) {
            return value;
        }

        String endpoint = value;

        // Adds a slash at each end that lacks one. Example: "event/chat/add" becomes
        // "/event/chat/add/", while "/x/" is unchanged.
        if (!endpoint.startsWith("/")) {
            endpoint = "/" + endpoint;
        }

        if (!endpoint.endsWith("/")) {
            endpoint = endpoint + "/";
        }

        return endpoint;
    }

    /**
     * Counts the UTF-8 bytes of the compact JSON text.
     */
    public static int getByteSize(@NonNull JSONObject jsonObject) {
        // works not 100% correct, but good enough for our purpose
        return jsonObject.toString().getBytes(Charset.forName("utf-8")).length;
    }

    @Nullable
    public static Float getFloat(@NonNull Map<String, Object> configData, @NonNull String key) {
        Float value = null;

        try {
            // A value of another type gives null instead of an exception; no number conversion
            // happens, so an Integer stored under the key yields null from getFloat.
            value = (Float) configData.get(key);
        } catch (ClassCastException ignore) {}

        return value;
    }

    @Nullable
    public static Integer getInteger(@NonNull Map<String, Object> configData, @NonNull String key) {
        Integer value = null;

        try {
            value = (Integer) configData.get(key);
        } catch (ClassCastException ignore) {}

        return value;
    }

    @Nullable
    public static String getString(@NonNull Map<String, Object> configData, @NonNull String key) {
        String value = null;

        try {
            value = (String) configData.get(key);
        } catch (ClassCastException ignore) {}

        return value;
    }

    public static void putIfNotNull(@NonNull Map<String, Object> params, String key, Object value) {
        // Entries with a null key or a null value are skipped.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public static void putJsonParams(@NonNull Map<String, Object> result, @Nullable String jsonData) {
        if (StringUtils.isEmpty(jsonData)) {
            return;
        }

        JSONObject object = null;

        try {
            // Unparsable text is logged and nothing is added.
            object = new JSONObject(jsonData);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker optParams, failed: " + e);
        }

        if (object == null) {
            return;
        }

        Iterator<String> keys = object.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // JSON null arrives as JSONObject.NULL, which is not Java null, so such keys are
                // still copied.
                putIfNotNull(result, key, object.get(key));
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker optParams, skip key: " + key + " cause: " + e);
            }
        }
    }

    public static void putAllParams(@NonNull Map<String, Object> result, Map<String, Object> customParams) {
        // Same null filtering as putJsonParams, applied to a map; null or empty input adds
        // nothing.
        if (customParams == null || customParams.isEmpty()) {
            return;
        }

        for(Map.Entry<String, Object> entry : customParams.entrySet()) {
            putIfNotNull(result, entry.getKey(), entry.getValue());
        }
    }

    @NonNull
    public static List<List<JSONObject>> splitByLimit(@NonNull List<JSONObject> source, int limit) {
        List<List<JSONObject>> result = new ArrayList<>();
        List<JSONObject> current = new ArrayList<>();
        // One empty batch exists from the start, so empty input returns a list holding one empty
        // batch.
        result.add(current);

        int currentSize = 0;

        for (JSONObject json : source) {
            try {
                int size = TrackerUtils.getByteSize(json);

                // Adds one byte per event already in the batch to their summed sizes. Example with
                // limit 100 and sizes 40, 40, 30: 1+40+40=81 keeps the second event, then
                // 2+80+30=112 opens a new batch for the third. Splitting needs a non-empty batch,
                // so an event above the limit still gets a batch of its own.
                if (!current.isEmpty() && current.size() + currentSize + size > limit) {
                    current = new ArrayList<>();
                    result.add(current);
                    currentSize = 0;
                }

                current.add(json);
                currentSize += size;

            } catch (Throwable t) {
                // An event whose size can't be measured is logged and left out of every batch.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + t);
            }
        }

        return result;
    }

    private static void setDefaultEventParameters(@NonNull String defaultParameters) {
        try {
            // Parses the text into a map and hands it to MRGSTracker; bad JSON is only logged.
            JSONObject object = new JSONObject(defaultParameters);
            MRGSTracker.setDefaultEventParameters(MRGSJson.toHashMap(object));
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#setDefaultEventParameters failed, cause: " + e);
        }
    }

    private static void trackAdRevenue(
            @NonNull String monetizationNetwork,
            @NonNull String mediationNetwork,
            @NonNull String currencyCode,
            double revenue,
            @Nullable String customParams) {
        // Without custom params the shorter MRGSTracker overload is used; in MRGSTracker's
        // parameter order revenue comes before currency code.
        if (StringUtils.isEmpty(customParams)) {
            MRGSTracker.trackAdRevenue(monetizationNetwork, mediationNetwork, revenue, currencyCode);
            return;
        }

        try {
            JSONObject customParamsJSON = new JSONObject(customParams);
            // Any Throwable from parsing or tracking is caught and logged, so nothing reaches the
            // caller.
            Map<String, String> params = (Map) MRGSJson.toHashMap(customParamsJSON);
            MRGSTracker.trackAdRevenue(monetizationNetwork,
                    mediationNetwork,
                    revenue,
                    currencyCode,
                    params);
        } catch (Throwable e) {
            MRGSLog.error("MRGSTracker#trackAdRevenue failed, cause: " + e);
        }
    }

    private static void trackEvent(@NonNull String eventName,
                                   @Nullable String params) {
        // Empty params send the event with a null map; otherwise a JSON parse error is logged and
        // the event is not sent.
        if (StringUtils.isEmpty(params)) {
            MRGSTracker.trackEvent(eventName, null);
            return;
        }

        try {
            JSONObject paramsJSON = new JSONObject(params);
            Map<String, Object> paramsMap = MRGSJson.toHashMap(paramsJSON);
            MRGSTracker.trackEvent(eventName, paramsMap);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#trackEvent failed, cause: " + e);
        }

    }

}
