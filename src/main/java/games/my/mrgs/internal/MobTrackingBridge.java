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
        if (bridge != null) bridge.onBroadcast(context, intent);
    }

    public static void trackIntPair(int first, int second, int third, int fourth) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onTimingEvent(first, second, third, fourth);
    }

    public static void trackStringEvent(String eventName, int first, int second, int third) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onSessionEvent(eventName, first, second, third);
    }

    public static void trackTriple(@NonNull String first, @NonNull String second, @NonNull String third) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onError(first, second, third);
    }

    public static void trackSingle(@Nullable String value) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onSourceChanged(value);
    }

    @Nullable public static ServiceEventListener getBridge() {
        MRGSServiceImpl service = (MRGSServiceImpl) MRGService.getInstance();
        return service.getEventListener();
    }
}
