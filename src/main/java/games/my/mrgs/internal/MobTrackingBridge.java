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

    public static void trackIntPair(int first, int second, int third, int fourth) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onShareSettings(first, second, third, fourth);
    }

    public static void trackStringEvent(String eventName, int first, int second, int third) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onPushEvent(eventName, first, second, third);
    }

    public static void trackTriple(@NonNull String first, @NonNull String second, @NonNull String third) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onEvent(first, second, third);
    }

    public static void trackSingle(@Nullable String value) {
        ServiceEventListener bridge = getBridge();
        if (bridge != null) bridge.onMessage(value);
    }

    @Nullable public static ServiceEventListener getBridge() {
        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        return service.getEventListener();
    }
}
