/*
 * Declares calls for switching tracking on or off and for sending purchases, custom logs and
 * batches of metric events.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.DeviceInfoCallback;
import games.my.mrgs.events.Event;

import java.util.List;

import org.json.JSONObject;

/**
 * The JSON API of the service; each call queues a request on TransferQueue.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ApiClient {

    void setMobTracking(boolean enabled);

    /**
     * idfa, idfv and appsflyerId may be null; the user id, device id and country may not.
     */
    void sendPurchase(@NonNull DeviceInfoCallback purchase,
                      @NonNull String userId,
                      @NonNull String deviceId,
                      @NonNull String country,
                      @Nullable String idfa,
                      @Nullable String idfv,
                      @Nullable String appsflyerId);

    void sendCustomLogs(@NonNull String eventName, @NonNull List<JSONObject> data);

    /**
     * EventManager passes a fresh copy of its buffer and then clears its own list.
     */
    void sendMetrics(@NonNull List<Event> events);
}
