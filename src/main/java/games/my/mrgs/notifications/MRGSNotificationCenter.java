/*
 * Declares the public notifications API as abstract methods behind a lazily created singleton.
 * Callers get the instance and then work through it on local pushes, enable flags, permissions,
 * system notification channels and groups, delegates and icons. This class holds no state of its
 * own besides the instance, so all behaviour comes from the implementation that getInstance
 * creates. The methods that take a Context deal with system notification channels.
 */
package games.my.mrgs.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.notifications.internal.MRGSNotificationSettings;
import games.my.mrgs.notifications.internal.NotificationCenterProxy;

import java.util.List;

/**
 * Public entry point of the notifications module. Type 2 means local notifications, 3 remote
 * ones, any other value both.
 */
public abstract class MRGSNotificationCenter {

    /**
     * Only getInstance assigns this field, and nothing resets it, so once created the instance
     * lasts for the rest of the process.
     */
    private static MRGSNotificationCenter instance;

    /**
     * Always the same NotificationCenterProxy, which forwards to the backend chosen at start.
     */
    @NonNull
    public static synchronized MRGSNotificationCenter getInstance() {
        // The check runs under the class lock, so two threads calling at once cannot create two
        // proxies.
        if (instance == null) {
            instance = new NotificationCenterProxy();
        }
        return instance;
    }

    public abstract void addLocalPush(@NonNull MRGSPushNotification notification);

    @NonNull
    public abstract MRGSList getAllLocalPushes();

    @Nullable
    public abstract MRGSPushNotification getLocalPush(int identifier);

    public abstract void removeLocalPush(int identifier);

    public abstract boolean areNotificationsEnabled(@NonNull Context context);

    public abstract void enableNotifications(int type);

    public abstract void disableNotifications(int type);

    public abstract boolean isNotificationsEnabled(int type);

    public abstract void requestNotificationsPermissions();

    @Nullable
    public abstract MRGSNotificationSettings getNotificationSettings();

    public abstract MRGSNotificationPermissionListener getNotificationPermissionListener();

    public abstract void setNotificationPermissionListener(@Nullable MRGSNotificationPermissionListener listener);

    public abstract void createNotificationChannel(@NonNull Context context, @NonNull MRGSNotificationChannel channel);

    public abstract void createNotificationChannelGroup(@NonNull Context context, @NonNull MRGSNotificationChannelGroup group);

    public abstract void deleteNotificationChannel(@NonNull Context context, @NonNull String channelId);

    public abstract void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String groupId);

    /**
     * Both channel queries are declared non-null, so callers can iterate the result without a null
     * check.
     */
    @NonNull
    public abstract List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context);

    @NonNull
    public abstract List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context);

    public abstract boolean isNotificationChannelExists(@NonNull Context context, @NonNull String channelId);

    public abstract boolean isNotificationGroupExists(@NonNull Context context, @NonNull String groupId);

    /**
     * The getter is non-null even though the setter accepts null, so after setLocalDelegate(null)
     * an implementation must still return some delegate. The local group and remote delegates
     * follow the same rule.
     */
    @NonNull
    public abstract MRGSPushNotificationHandler.MRGSPushNotificationDelegate getLocalDelegate();

    public abstract void setLocalDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate);

    @NonNull
    public abstract MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate getLocalGroupDelegate();

    public abstract void setLocalGroupDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate delegate);

    @NonNull
    public abstract MRGSPushNotificationHandler.MRGSPushNotificationDelegate getRemoteDelegate();

    public abstract void setRemoteDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate);

    /**
     * Unlike the delegates, the filter is nullable on both sides, so a null set here comes back as
     * null.
     */
    @Nullable
    public abstract MRGSPushNotificationHandler.PushNotificationFilter getOnShouldShowListener();

    public abstract void setOnShouldShowListener(@Nullable MRGSPushNotificationHandler.PushNotificationFilter listener);

    /**
     * Both icon getters are nullable, so callers must handle the case where no icon is configured.
     */
    @Nullable
    public abstract String getPushIcon();

    @Nullable
    public abstract String getPushLargeIcon();
}
