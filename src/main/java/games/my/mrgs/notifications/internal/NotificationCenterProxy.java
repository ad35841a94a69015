/*
 * Routes notification-center calls to a backend chosen once at initialization. A
 * FacebookNotificationCenter is used when the params select FACEBOOK_CLOUD; otherwise a
 * LocalNotificationCenter is used. The proxy owns the local delegate wrapper, the group delegate
 * wrapper, the should-show holder and the pending permission listener. Listeners set before
 * initialization are kept in those objects, which are handed to the local backend when it is
 * built. Methods that forward to backend need initialize to have succeeded first, while the
 * listener getters and setters work at any time. flushBackend starts a local backend, and isReady
 * reports whether a backend exists and has both icons.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.o0.MRGServiceLoader;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSNotificationChannel;
import games.my.mrgs.notifications.MRGSNotificationChannelGroup;
import games.my.mrgs.notifications.MRGSNotificationPermissionListener;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.notifications.internal.facebook.FacebookNotificationCenter;

import java.util.List;

/**
 * Static methods reach this class through a cast of MRGSNotificationCenter.getInstance(), so they
 * rely on that singleton being a NotificationCenterProxy.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class NotificationCenterProxy extends MRGSNotificationCenter {

    /**
     * Every forwarding method delegates to this object. It is null until initialize succeeds, and
     * a later successful initialize replaces it.
     */
    private @Nullable
    MRGSNotificationCenter backend;
    /**
     * This wrapper is tagged "Local" and is both returned by getLocalDelegate and passed to
     * LocalNotificationCenter. The app's delegate can therefore be swapped inside it without
     * rebuilding the backend.
     */
    private final MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter localDelegateWrapper =
            new MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter("Local");
    private final MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper localGroupDelegateWrapper =
            new MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper("Local");
    /**
     * The local backend receives this holder rather than the filter itself, so later
     * setOnShouldShowListener calls take effect on an existing backend.
     */
    private final ShouldShowListenerHolder shouldShowListenerHolder = new ShouldShowListenerHolder();
    /**
     * This object is shared with the local backend; setNotificationPermissionListener only changes
     * the listener held inside it.
     */
    private final MRGSPushNotificationHandler.PendingPermissionListener permissionListener
            = new MRGSPushNotificationHandler.PendingPermissionListener();

    /**
     * Reads the global app context and the params from MRGServiceLoader. It returns false without
     * touching backend when either is null.
     */
    static boolean initializeFromAppContext() {
        final Context context = MRGService.getAppContext();
        if (context == null) {
            return false;
        }
        final MRGServiceParams params = MRGServiceLoader.getInstance().getParamsOrLoad(context);
        if (params == null) {
            return false;
        }

        return initialize(context, params);
    }

    /**
     * FACEBOOK_CLOUD gets a backend built from params alone. Any other platform gets a
     * LocalNotificationCenter wired to this proxy's shared wrappers and holders. Any Throwable
     * from a constructor is logged and reported as false, which leaves the previous backend value
     * in place.
     */
    public static boolean initialize(
            @NonNull Context context,
            @NonNull MRGServiceParams params) {
        final NotificationCenterProxy instance = (NotificationCenterProxy) MRGSNotificationCenter.getInstance();
        try {
            if (params.getPlatform() == MRGSPlatform.FACEBOOK_CLOUD) {
                instance.backend = new FacebookNotificationCenter(params);
            } else {
                instance.backend = new LocalNotificationCenter(
                        context,
                        params,
                        instance.localDelegateWrapper,
                        instance.shouldShowListenerHolder,
                        instance.localGroupDelegateWrapper,
                        instance.permissionListener);
            }
            return true;
        } catch (Throwable throwable) {
            MRGSLog.d("MRGSNotification Initialized failed: " + throwable);
            return false;
        }
    }

    /**
     * Returns true only when a backend exists and it reports both a small and a large push icon.
     * The null check must come first because both icon getters forward to backend.
     */
    public static boolean isReady() {
        final NotificationCenterProxy instance = (NotificationCenterProxy) MRGSNotificationCenter.getInstance();
        return instance.backend != null && instance.getPushIcon() != null && instance.getPushLargeIcon() != null;
    }

    /**
     * Only a LocalNotificationCenter is started here; a Facebook backend, or no backend at all, is
     * left untouched.
     */
    public static void flushBackend() {
        final MRGSNotificationCenter backend = ((NotificationCenterProxy) MRGSNotificationCenter.getInstance()).backend;
        if (backend instanceof LocalNotificationCenter) {
            ((LocalNotificationCenter) backend).startIfNotDeferred();
        }
    }

    /**
     * This method and the other forwarding methods below rely on initialize having set backend.
     */
    @Override
    public void addLocalPush(@NonNull MRGSPushNotification notification) {
        backend.addLocalPush(notification);
    }

    @Override
    public boolean areNotificationsEnabled(@NonNull Context context) {
        return backend.areNotificationsEnabled(context);
    }

    @Override
    public void createNotificationChannel(@NonNull Context context, @NonNull MRGSNotificationChannel channel) {
        backend.createNotificationChannel(context, channel);
    }

    @Override
    public void createNotificationChannelGroup(@NonNull Context context, @NonNull MRGSNotificationChannelGroup group) {
        backend.createNotificationChannelGroup(context, group);
    }

    @Override
    public void deleteNotificationChannel(@NonNull Context context, @NonNull String channelId) {
        backend.deleteNotificationChannel(context, channelId);
    }

    @Override
    public void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String groupId) {
        backend.deleteNotificationChannelGroup(context, groupId);
    }

    @Override
    public void disableNotifications(int pushNotifySystem) {
        backend.disableNotifications(pushNotifySystem);
    }

    @Override
    public void enableNotifications(int pushNotifySystem) {
        backend.enableNotifications(pushNotifySystem);
    }

    @Override
    public @NonNull
    MRGSList getAllLocalPushes() {
        return backend.getAllLocalPushes();
    }

    /**
     * Returns the proxy-owned wrapper rather than the app's delegate, so the result is non-null
     * even when no delegate has been set.
     */
    @Override
    public @NonNull
    MRGSPushNotificationHandler.MRGSPushNotificationDelegate getLocalDelegate() {
        return localDelegateWrapper;
    }

    @Override
    public @NonNull
    MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate getLocalGroupDelegate() {
        return localGroupDelegateWrapper;
    }

    @Override
    public @Nullable
    MRGSPushNotification getLocalPush(int identifier) {
        return backend.getLocalPush(identifier);
    }

    @Override
    public @NonNull
    List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context) {
        return backend.getNotificationChannelGroups(context);
    }

    @Override
    public @NonNull
    List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context) {
        return backend.getNotificationChannels(context);
    }

    /**
     * Returns the pending-listener object, not the listener most recently passed to
     * setNotificationPermissionListener.
     */
    @Override
    public MRGSNotificationPermissionListener getNotificationPermissionListener() {
        return permissionListener;
    }

    @Override
    @Nullable
    public MRGSNotificationSettings getNotificationSettings() {
        return backend.getNotificationSettings();
    }

    /**
     * Unlike the local delegate getters, this returns the app's filter, which may be null, rather
     * than the holder.
     */
    @Override
    @Nullable
    public MRGSPushNotificationHandler.PushNotificationFilter getOnShouldShowListener() {
        return shouldShowListenerHolder.getListener();
    }

    @Override
    public @Nullable
    String getPushIcon() {
        return backend.getPushIcon();
    }

    @Override
    public @Nullable
    String getPushLargeIcon() {
        return backend.getPushLargeIcon();
    }

    /**
     * The remote delegate lives in MRGSPushNotificationHandler's static state, not in this proxy
     * or its backend.
     */
    @Override
    public @NonNull
    MRGSPushNotificationHandler.MRGSPushNotificationDelegate getRemoteDelegate() {
        return MRGSPushNotificationHandler.getDelegate();
    }

    @Override
    public boolean isNotificationChannelExists(@NonNull Context context, @NonNull String channelId) {
        return backend.isNotificationChannelExists(context, channelId);
    }

    @Override
    public boolean isNotificationGroupExists(@NonNull Context context, @NonNull String groupId) {
        return backend.isNotificationGroupExists(context, groupId);
    }

    @Override
    public boolean isNotificationsEnabled(int pushNotifySystem) {
        return backend.isNotificationsEnabled(pushNotifySystem);
    }

    @Override
    public void removeLocalPush(int identifier) {
        backend.removeLocalPush(identifier);
    }

    @Override
    public void requestNotificationsPermissions() {
        backend.requestNotificationsPermissions();
    }

    /**
     * Updates the wrapper in place. This works before initialize because the proxy, not the
     * backend, owns the wrapper.
     */
    @Override
    public void setLocalDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationDelegate listener) {
        localDelegateWrapper.setDelegate(listener);
    }

    @Override
    public void setLocalGroupDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate listener) {
        localGroupDelegateWrapper.setDelegate(listener);
    }

    @Override
    public void setNotificationPermissionListener(MRGSNotificationPermissionListener listener) {
        permissionListener.setListener(listener);
    }

    @Override
    public void setOnShouldShowListener(@Nullable MRGSPushNotificationHandler.PushNotificationFilter listener) {
        shouldShowListenerHolder.setListener(listener);
    }

    /**
     * A null delegate is ignored, so the previously registered remote delegate stays in effect.
     */
    @Override
    public void setRemoteDelegate(@Nullable final MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        if (delegate != null) {
            MRGSLog.d("MRGSNotification.setRemoteDelegate");
            MRGSPushNotificationHandler.setDelegate(delegate);
        }
    }
}
