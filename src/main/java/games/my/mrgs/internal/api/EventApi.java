/*
 * Builds JSON request bodies for mob tracking, purchase notifications, custom logs and metrics,
 * and hands each Request to TransferQueue instead of sending it directly. Each endpoint URL comes
 * from the UrlProvider and app id given to the constructor. Purchase, custom log and metric
 * requests are marked persistent; the mob tracking request is not. Custom logs and metrics are
 * queued with addToBufferFront, the other two with addToBuffer. A failure while building a body is
 * logged or printed, and that request is dropped without the caller being told.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.DeviceInfoCallback;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.events.Event;
import games.my.mrgs.internal.TransferQueue;
import games.my.mrgs.internal.UrlProvider;
import games.my.mrgs.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class EventApi implements ApiClient {
    final UrlProvider endpoints;
    final String appId;

    public EventApi(@NonNull String appId, @NonNull UrlProvider endpoints) {
        this.appId = appId;
        this.endpoints = endpoints;
    }

    @Override
    public void setMobTracking(boolean enabled) {
        try {
            final JSONObject requestBodyAsJson = new JSONObject();
            // The flag is sent as 1 or 0 rather than as a JSON boolean.
            requestBodyAsJson.put("mobTrackingEnabled", enabled ? 1 : 0);

            final Request request = new Request.RequestBuilder()
                    .setUrl(endpoints.getConfigUrl(appId))
                    .setPostBody(Request.RequestBody
                            .createFromString(MediaType.APPLICATION_JSON,
                                    requestBodyAsJson.toString()))
                    .build();
            TransferQueue.addToBuffer(request);
        } catch (final Exception e) {
            // Any exception from building or queueing ends up here, not just JSONException; it is
            // logged and nothing is queued.
            MRGSLog.error("MRGServiceApi#config, exception: " + e);
        }
    }

    @Override
    public void sendPurchase(final @NonNull DeviceInfoCallback iapResult,
                             final @NonNull String userId,
                             final @NonNull String deviceId,
                             final @NonNull String country,
                             final @Nullable String iosIdfa,
                             final @Nullable String iosIdfv,
                             final @Nullable String appsflyerId) {
        try {
            final JSONObject requestBodyAsJson = new JSONObject();
            requestBodyAsJson.put("transactionId", iapResult.getTransactionId());
            // appsflyerId is included only when non-empty, while idfa and idfv below use
            // isNotBlank, so a whitespace-only value is kept here but dropped there.
            if (StringUtils.isNotEmpty(appsflyerId)) {
                requestBodyAsJson.put("appsflyerId", appsflyerId);
            }

            final JSONObject productParams = new JSONObject();
            productParams.put("sku", iapResult.getSku());
            productParams.put("price", iapResult.getPrice());
            productParams.put("currency", iapResult.getCurrency());
            productParams.put("title", iapResult.getTitle());
            productParams.put("description", iapResult.getDescription());
            requestBodyAsJson.put("productParams", productParams);

            final JSONObject deviceParams = new JSONObject();
            deviceParams.put("deviceId", deviceId);
            deviceParams.put("country", country);
            if (StringUtils.isNotBlank(iosIdfa)) {
                deviceParams.put("idfa", iosIdfa);
            }
            if (StringUtils.isNotBlank(iosIdfv)) {
                deviceParams.put("idfv", iosIdfv);
            }
            requestBodyAsJson.put("device", deviceParams);

            // An empty userId leaves out the whole user object rather than sending an empty id.
            if (StringUtils.isNotEmpty(userId)) {
                JSONObject user = new JSONObject();
                user.put("userId", userId);
                requestBodyAsJson.put("user", user);
            }

            final Request request = new Request.RequestBuilder()
                    .setUrl(endpoints.getPaymentsNotifyUrl(appId))
                    .setPostBody(Request.RequestBody
                            .createFromString(MediaType.APPLICATION_JSON,
                                    requestBodyAsJson.toString()))
                    .setPersistent(true)
                    .build();
            TransferQueue.addToBuffer(request);

        } catch (final JSONException e) {
            // Only JSONException is caught here, and in that case no request is queued.
            e.printStackTrace();
        }
    }

    @Override
    public void sendCustomLogs(@NonNull String eventName,
                               @NonNull List<JSONObject> data) {
        final JSONArray array = new JSONArray();
        // Null entries are skipped, so a list holding only nulls counts as empty below.
        for (final JSONObject object : data) {
            if (object != null) {
                array.put(object);
            }
        }

        // Returns without queueing when nothing remains; for example, a list of two nulls gives
        // length 0 and only logs.
        if (array.length() == 0) {
            MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
            return;
        }

        // eventName goes into the URL through getApiUrl, not into the body, which is the bare JSON
        // array.
        final Request request = new Request.RequestBuilder()
                .setUrl(endpoints.getApiUrl(appId, eventName))
                .setPostBody(Request.RequestBody
                        .createFromString(MediaType.APPLICATION_JSON, array.toString()))
                .setPersistent(true)
                .build();

        TransferQueue.addToBufferFront(request);
    }

    @Override
    public void sendMetrics(final @NonNull List<Event> events) {
        final JSONArray metrics = new JSONArray();
        for (final Event event : events) {
            // An event whose toJson throws is logged and left out while the rest are still sent;
            // for example, 3 events with one failure send an array of 2.
            try {
                metrics.put(event.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGServiceApi#metrics, exception: " + e);
            }
        }

        // Both an empty input list and one in which every event failed reach the else branch and
        // queue nothing.
        if (metrics.length() > 0) {
            final Request request = new Request.RequestBuilder()
                    .setUrl(endpoints.getMetricsAddUrl(appId))
                    .setPostBody(Request.RequestBody
                            .createFromString(MediaType.APPLICATION_JSON, metrics.toString()))
                    .setPersistent(true)
                    .build();
            TransferQueue.addToBufferFront(request);
        } else {
            MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
        }
    }
}
