/*
 * Sends scheduled app-to-user notifications through Facebook's cloud-gaming sender and answers
 * every other notification-center call with a logged no-op or a fixed value. The constructor
 * resolves icon names from manifest metadata, service parameters or the app icon, then installs
 * and initializes the push facade for the platform, registers the token manager and marks
 * notification diagnostics as initialized. addLocalPush turns the notification date into a delay
 * in seconds and picks a bitmap through a chain of icon fallbacks. It hands these to the sender,
 * which reports the Graph result back to onCompleted on this same object. Channel, permission,
 * delegate and listener methods only log, and return empty lists, false, true or null.
 */
package games.my.mrgs.notifications.internal.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.cloudgaming.AppToUserNotificationSender;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSNotificationChannel;
import games.my.mrgs.notifications.MRGSNotificationChannelGroup;
import games.my.mrgs.notifications.MRGSNotificationPermissionListener;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate;
import games.my.mrgs.notifications.MRGSPushNotificationHandler.PushNotificationFilter;
import games.my.mrgs.notifications.internal.MRGSNotificationSettings;
import games.my.mrgs.notifications.internal.NotificationDiagnostics;
import games.my.mrgs.notifications.internal.PushNotificationsFacade;
import games.my.mrgs.notifications.internal.PushTokenManager;
import games.my.mrgs.utils.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * Notification center for Facebook Cloud
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class FacebookNotificationCenter
        extends MRGSNotificationCenter
        implements GraphRequest.Callback
{

    /**
     * Resource name of the small icon, set once by initIcons and used as the last bitmap fallback;
     * it stays null if no name could be resolved.
     */
    private String pushIcon;
    /**
     * Resource name of the large icon; when none is configured, initIcons copies pushIcon into it.
     */
    private String pushLargeIcon;

    /**
     * Icons are resolved first. A missing small icon is only recorded as an integration problem,
     * and construction goes on.
     */
    public FacebookNotificationCenter(@NonNull MRGServiceParams params) {
        initIcons(params);
        PushNotificationsFacade.install(params.getPlatform());
        PushNotificationsFacade.getInstance().initialize(MRGService.getAppContext());
        PushTokenManager.register();

        NotificationDiagnostics diagnostics = IntegrationCheckManager.getExternalSdk(NotificationDiagnostics.class);
        diagnostics.setInitialized();
    }

    @Nullable
    private Bitmap loadBitmap(@NonNull Context context, @NonNull String name) {
        // An id of 0 means neither a drawable nor a mipmap matched, so null is returned instead of
        // decoding.
        @IdRes final int id = findResourceId(context, name);
        return id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
    }

    @IdRes
    private int findResourceId(@NonNull Context context, @NonNull String name) {
        String packageName = context.getPackageName();
        // search for a drawable image in the project's R resources
        int iconId = context.getResources().getIdentifier(name, "drawable", packageName);

        if (iconId == 0) {
            // failed to discover the resource, search in mipmap
            iconId = context.getResources().getIdentifier(name, "mipmap", packageName);
        }
        return iconId;
    }

    @Nullable
    private Bitmap resolveNotificationBitmap(@NonNull Context context, @NonNull MRGSPushNotification notification) {
        Bitmap bitmap = null;

        if (StringUtils.isNotEmpty(notification.getLargeIcon())) {
            bitmap = loadBitmap(context, notification.getLargeIcon());
        }
        if (bitmap == null && StringUtils.isNotEmpty(notification.getIcon())) {
            bitmap = loadBitmap(context, notification.getIcon());
        }
        if (bitmap == null && StringUtils.isNotEmpty(pushLargeIcon)) {
            bitmap = loadBitmap(context, pushLargeIcon);
        }
        if (bitmap == null && StringUtils.isNotEmpty(pushIcon)) {
            bitmap = loadBitmap(context, pushIcon);
        }

        return bitmap;
    }

    @Nullable
    private String getLargeIconName(@Nullable String name) {
        final Context context = MRGService.getAppContext();
        String icon = null;
        try {
            final String key = "games.my.mrgs.notifications.large_notification_icon";
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            icon = ai.metaData.getString(key);
        } catch (Throwable th) {
            MRGSLog.d("FacebookNotificationCenter could not take large icon from manifest");
        }
        return !StringUtils.isEmpty(icon) ? icon : name;
    }

    @NonNull
    private String getSmallIconName(@Nullable String name) {
        final Context context = MRGService.getAppContext();
        String icon = null;
        try {
            final String key = "games.my.mrgs.notifications.small_notification_icon";
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            icon = ai.metaData.getString(key);
        } catch (Throwable th) {
            MRGSLog.d("FacebookNotificationCenter could not take small icon from manifest");
        }
        if (StringUtils.isEmpty(icon)) {
            icon = name;
        }
        if (StringUtils.isEmpty(icon)) {
            // Last resort is the launcher icon's resource entry name. For example, a launcher icon
            // at mipmap/ic_launcher yields "ic_launcher".
            final int iconId = context.getApplicationInfo().icon;
            icon = context.getResources().getResourceEntryName(iconId);
        }
        return icon;
    }

    /**
     * Fills pushIcon before pushLargeIcon. An empty large icon copies the small one, so both hold
     * the same name when only a small icon is configured. A null small icon is reported to the
     * integration check manager and logged.
     */
    private void initIcons(@NonNull MRGServiceParams params) {
        pushIcon = getSmallIconName(params.getPushIcon());
        pushLargeIcon = getLargeIconName(params.getPushIconLarge());

        if (StringUtils.isEmpty(pushLargeIcon)) {
            pushLargeIcon = pushIcon;
        }

        if (pushIcon == null) {
            final String message = "could not create push notification icon";
            IntegrationCheckManager.getInstance().addSdkProblem("FacebookNotificationCenter", message);
            MRGSLog.error("FacebookNotificationCenter " + message);
        }
    }

    @Override
    public void addLocalPush(@NonNull MRGSPushNotification notification) {
        MRGSLog.function();

        final String pushTitle = notification.getTitle();
        final String pushMessage = notification.getMessage();

        // The date in milliseconds is cut to whole seconds, and the current Unix time is
        // subtracted. For example, a date of 1,000,060,000 ms with a current time of 1,000,000
        // gives a delay of 60.
        final int timeout = (int)(notification.getDate().getTime() / 1000 - CryptoUtils.currentUnixTime());

        // A date in the past is rejected, while a delay of exactly 0 is still scheduled.
        if (timeout < 0) {
            MRGSLog.error("FacebookNotificationCenter addLocalPush failed, the notification date cannot be less than the current date");
            return;
        }

        final String payload = notification.getDeveloperPayload().asJsonString();

        final Context context = MRGService.getAppContext();

        // This local variable shadows the pushIcon field and holds the decoded bitmap, not a
        // resource name.
        Bitmap pushIcon = resolveNotificationBitmap(context, notification);

        // The sender is given an image, so with no resolvable icon the push is dropped with only
        // an error log.
        if (pushIcon == null) {
            MRGSLog.error("FacebookNotificationCenter addLocalPush failed, push icon null");
            return;
        }

        try {
            MRGSLog.vp("FacebookNotificationCenter bitmap byte count: " + pushIcon.getByteCount());
            MRGSLog.d("FacebookNotificationCenter addLocalPush with interval: " + timeout);

            // Passing this as the callback routes the Graph response to onCompleted. Anything
            // thrown while scheduling is logged, not rethrown.
            AppToUserNotificationSender.scheduleAppToUserNotification(pushTitle, pushMessage, pushIcon, timeout, payload, this);

        } catch (Throwable t) {
            MRGSLog.d("FacebookNotificationCenter addLocalPush failed: " + t);
        }
    }

    @Override
    public boolean areNotificationsEnabled(@NonNull Context context) {
        // Reports enabled unconditionally, whatever the context.
        return true;
    }

    @Override
    public void createNotificationChannel(@NonNull Context context, @NonNull MRGSNotificationChannel channel) {
        MRGSLog.d("FacebookNotificationCenter createNotificationChannel not supported");
    }

    @Override
    public void createNotificationChannelGroup(@NonNull Context context, @NonNull MRGSNotificationChannelGroup channelGroup) {
        MRGSLog.d("FacebookNotificationCenter createNotificationChannelGroup not supported");
    }

    @Override
    public void deleteNotificationChannel(@NonNull Context context, @NonNull String channelId) {
        MRGSLog.d("FacebookNotificationCenter deleteNotificationChannel not supported");
    }

    @Override
    public void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String groupId) {
        MRGSLog.d("FacebookNotificationCenter deleteNotificationChannelGroup not supported");
    }

    @Override
    public void disableNotifications(int state) {
        // The state argument is ignored, and isNotificationsEnabled keeps answering true.
        MRGSLog.d("FacebookNotificationCenter disableNotifications not supported");
    }

    @Override
    public void enableNotifications(int state) {
        MRGSLog.d("FacebookNotificationCenter enableNotifications not supported");
    }


    @NonNull
    @Override
    public MRGSList getAllLocalPushes() {
        // Scheduled pushes are not tracked here, so each call returns a fresh empty list.
        return new MRGSList();
    }

    @Nullable
    @Override
    public MRGSPushNotification getLocalPush(int id) {
        // No lookup is made, and every id yields null.
        return null;
    }

    @NonNull
    @Override
    public MRGSPushNotificationDelegate getLocalDelegate() {
        // Logs and returns null, so callers receive no delegate on this platform.
        MRGSLog.d("FacebookNotificationCenter getLocalDelegate not supported for Facebook Cloud");
        return null;
    }

    @NonNull
    @Override
    public MRGSPushNotificationGroupDelegate getLocalGroupDelegate() {
        MRGSLog.d("FacebookNotificationCenter getLocalGroupDelegate not supported for Facebook Cloud");
        return null;
    }

    @NonNull
    @Override
    public List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context) {
        // Collections.emptyList is immutable, and adding to the returned list throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public MRGSNotificationPermissionListener getNotificationPermissionListener() {
        MRGSLog.d("FacebookNotificationCenter getNotificationPermissionListener not supported for Facebook Cloud");
        return null;
    }

    @Nullable
    @Override
    public MRGSNotificationSettings getNotificationSettings() {
        return null;
    }

    @Nullable
    @Override
    public PushNotificationFilter getOnShouldShowListener() {
        MRGSLog.d("FacebookNotificationCenter getOnShouldShowListener not supported for Facebook Cloud");
        return null;
    }

    @Nullable
    @Override
    public String getPushIcon() {
        // The name resolved by initIcons at construction, not the bitmap chosen per notification.
        return pushIcon;
    }

    @Nullable
    @Override
    public String getPushLargeIcon() {
        // Equals pushIcon when no large icon was configured in the manifest or parameters.
        return pushLargeIcon;
    }

    @NonNull
    @Override
    public MRGSPushNotificationDelegate getRemoteDelegate() {
        MRGSLog.d("FacebookNotificationCenter getRemoteDelegate not supported for Facebook Cloud");
        return null;
    }

    @Override
    public boolean isNotificationChannelExists(@NonNull Context context, @NonNull String channelId) {
        // No channels are ever created here, so every lookup answers false.
        return false;
    }

    @Override
    public boolean isNotificationGroupExists(@NonNull Context context, @NonNull String groupId) {
        return false;
    }

    @Override
    public boolean isNotificationsEnabled(int state) {
        // Reports enabled for any state value, matching areNotificationsEnabled.
        return true;
    }

    @Override
    public void onCompleted(@NonNull GraphResponse response) {
        FacebookRequestError error = response.getError();

        if (error != null) {
            MRGSLog.d("FacebookNotificationCenter addLocalPush error: " + error);
        } else {
            MRGSLog.d("FacebookNotificationCenter addLocalPush succeed");
        }
    }

    @Override
    public void removeLocalPush(int identifier) {
        // Removal is unavailable, so a push scheduled through addLocalPush cannot be cancelled
        // through this center.
        MRGSLog.d("FacebookNotificationCenter removeLocalPush not supported");
    }

    @Override
    public void requestNotificationsPermissions() {
        MRGSLog.d("FacebookNotificationCenter requestNotificationPermission not supported for Facebook Cloud");
    }

    @Override
    public void setLocalDelegate(@Nullable MRGSPushNotificationDelegate delegate) {
        MRGSLog.d("FacebookNotificationCenter setLocalDelegate not supported for Facebook Cloud");
    }

    @Override
    public void setLocalGroupDelegate(@Nullable MRGSPushNotificationGroupDelegate delegate) {
        MRGSLog.d("FacebookNotificationCenter setLocalGroupDelegate not supported for Facebook Cloud");
    }

    @Override
    public void setNotificationPermissionListener(@Nullable MRGSNotificationPermissionListener listener) {
        MRGSLog.d("FacebookNotificationCenter setNotificationPermissionListener not supported for Facebook Cloud");
    }

    @Override
    public void setOnShouldShowListener(@Nullable PushNotificationFilter listener) {
        MRGSLog.d("FacebookNotificationCenter setOnShouldShowListener not supported for Facebook Cloud");
    }

    @Override
    public void setRemoteDelegate(@Nullable MRGSPushNotificationDelegate delegate) {
        MRGSLog.d("FacebookNotificationCenter setRemoteDelegate not supported for Facebook Cloud");
    }
}
