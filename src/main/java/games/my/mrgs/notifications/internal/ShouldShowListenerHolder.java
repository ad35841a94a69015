/*
 * A fixed filter object given to the local backend that forwards shouldShow to whichever filter
 * the app has set, so the filter can be replaced without rebuilding the backend.
 */
package games.my.mrgs.notifications.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ShouldShowListenerHolder implements MRGSPushNotificationHandler.PushNotificationFilter {

    private @Nullable
    MRGSPushNotificationHandler.PushNotificationFilter listener;

    /**
     * With no filter set, every notification is rejected, because a null listener makes this
     * return false.
     */
    @Override
    public boolean shouldShow(@NonNull MRGSPushNotification notification, boolean isActive) {
        return listener != null && listener.shouldShow(notification, isActive);
    }

    @Nullable
    public MRGSPushNotificationHandler.PushNotificationFilter getListener() {
        return listener;
    }

    public void setListener(@Nullable MRGSPushNotificationHandler.PushNotificationFilter listener) {
        this.listener = listener;
    }
}
