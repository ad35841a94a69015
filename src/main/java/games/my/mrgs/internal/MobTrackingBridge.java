/*
 * Static entry points that forward intents, metrics, purchases and user ids to the
 * ServiceEventListener held by the running service, passing arguments unchanged; each call
 * silently does nothing when no listener is set.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MobTrackingBridge {

    public static void handleIntent(Context context, Intent intent) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onReceive(context, intent);
    }

    public static void trackMetric(int metricId, int value, int level, int objectId) {
        ServiceEventListener bridge = getBridge();
        // Metric calls map onto differently named listener methods, such as onShareSettings here
        // and onPushEvent for named metrics.
        if (bridge != null) bridge.onShareSettings(metricId, value, level, objectId);
    }

    public static void trackNamedMetric(String metricName, int value, int level, int objectId) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onPushEvent(metricName, value, level, objectId);
    }

    public static void trackGooglePurchase(@NonNull String skuDetails, @NonNull String purchaseData, @NonNull String dataSignature) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onEvent(skuDetails, purchaseData, dataSignature);
    }

    public static void trackUserId(@Nullable String userId) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onMessage(userId);
    }

    @Nullable public static ServiceEventListener getBridge() {
        // The listener is looked up on every call, so one registered after startup is used. The
        // cast assumes the service instance is an MRGServiceImpl and throws ClassCastException
        // otherwise.
        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        return service.getEventListener();
    }
}
