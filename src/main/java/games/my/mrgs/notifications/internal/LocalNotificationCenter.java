/*
 * Runs local notifications on Android and the notification settings around them. Local pushes
 * become exact-time alarm broadcasts and are kept in memory as JSON, and the whole list is written
 * to a file after each change. The class also manages notification channels and groups, per-type
 * enable flags and the POST_NOTIFICATIONS permission flow. The constructor resolves icons first,
 * then loads settings and replays tracked events, and finally replays the stored pushes. Both
 * enableNotifications and startIfNotDeferred go through requestPermissionOnStart, which on API 33+
 * launches the permission request only while a stored on-start flag is unset.
 */
package games.my.mrgs.notifications.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSNotificationChannel;
import games.my.mrgs.notifications.MRGSNotificationChannelGroup;
import games.my.mrgs.notifications.MRGSNotificationPermissionListener;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
final class LocalNotificationCenter extends MRGSNotificationCenter {

    /**
     * Application or activity context passed in by the caller, used for system services,
     * preferences paths and resource lookups.
     */
    @NonNull
    private Context context;
    /**
     * Set lazily by ensureLocalPushFilePath; every read of it is preceded by that call.
     */
    private String localPushFilePath = null;

    /**
     * Resource names, not ids; pushLargeIcon falls back to pushIcon in initIcons, so after
     * construction both are non-null.
     */
    private String pushLargeIcon;
    private String pushIcon;
    /**
     * When true, constructing the center does not start the permission request; it waits for
     * startIfNotDeferred's caller to call enableNotifications instead.
     */
    private boolean deferredPushStart = false;

    private final ShouldShowListenerHolder onShouldShowHolder;
    private final MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter localDelegateWrapper;
    private final MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper localGroupDelegateWrapper;
    private final MRGSPushNotificationHandler.PendingPermissionListener permissionListenerHolder;

    /**
     * JSON of every accepted local push, past-dated ones included, in insertion order and without
     * de-duplication by id; add and remove lock on this list and save it whole after each change.
     */
    private final MRGSList localPushes = new MRGSList();
    /**
     * Holds the per-type enable flags plus the last icon names passed in params, so a later launch
     * without icon params can reuse them.
     */
    private final PushPreferences typeSettings = new PushPreferences();

    LocalNotificationCenter(@NonNull final Context context,
                            @NonNull MRGServiceParams params,
                            @NonNull MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter localDelegateWrapper,
                            @NonNull ShouldShowListenerHolder onShouldShowHolder,
                            @NonNull MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegateWrapper localGroupDelegateWrapper,
                            @NonNull MRGSPushNotificationHandler.PendingPermissionListener permissionListener) throws IllegalStateException
    {
        this.context = context;
        this.localDelegateWrapper = localDelegateWrapper;
        this.localGroupDelegateWrapper = localGroupDelegateWrapper;
        this.onShouldShowHolder = onShouldShowHolder;
        this.permissionListenerHolder = permissionListener;
        this.deferredPushStart = params.isDeferredPushStart();
        // Icons come first because addLocalPush, reached from loadLocalPushes below, refuses to
        // schedule anything while either icon is null; a missing small icon aborts construction
        // before the facade is installed.
        boolean iconsUpdated = initIcons(params);
        if (!iconsUpdated) {
            throw new IllegalStateException("Couldn't update NotificationCenter");
        }
        // The platform must be installed before getInstance is used on the next line.
        PushNotificationsFacade.install(params.getPlatform());
        PushNotificationsFacade.getInstance().initialize(context);
        // The loaded defaults depend on whether the runtime permission exists, which is true only
        // on API 33 and later.
        typeSettings.loadState(isPostNotificationsPermissionRequired());
        restoreLocalState();
        // Must run after the icons and typeSettings are ready, because every stored
        // entry is replayed through addLocalPush, which checks both. Replaying reschedules each
        // alarm and rewrites the file once per accepted entry. Entries rejected there drop out of
        // memory.
        loadLocalPushes(context);
        // Reached only when nothing above threw, so diagnostics never report a half-built center.
        IntegrationCheckManager.getExternalSdk(NotificationDiagnostics.class).setInitialized();
    }

    /**
     * Returns false only when no small icon could be resolved; a missing large icon is covered by
     * reusing the small one.
     */
    private boolean initIcons(@NonNull MRGServiceParams params) {
        pushIcon = resolveSmallIcon(params.getPushIcon());
        pushLargeIcon = resolveLargeIcon(params.getPushIconLarge());
        if (StringUtils.isEmpty(pushLargeIcon)) {
            pushLargeIcon = pushIcon;
        }
        if (pushIcon == null) {
            IntegrationCheckManager.getInstance().addSdkProblem("MRGSNotification", "could not create push notification icon");
            MRGSLog.error("MRGSNotification could not create push notification icon");
        }
        //without a small icon push notifications couldn't be shown correctly
        return pushIcon != null;
    }

    @Override
    public void addLocalPush(@NonNull final MRGSPushNotification pushNotification) {
        // After a successful constructor both icons are set, so this check only stops calls made
        // before initIcons finished.
        if (!isIconsConfigured()) {
            MRGSLog.d("MRGSNotification#addLocalPush failed, because MRGSNotification is not initialized.");
            return;
        }
        // Disabled types drop the push entirely: no alarm and no entry in the list or the file.
        if (!isNotificationsEnabled(2)) {
            MRGSLog.d("MRGSNotification#addLocalPush skipped, because local notifications are disabled.");
            return; //skip adding local notification untill local notification was enabled
        }
        if (context == null) {
            MRGSLog.error("MRGSNotification#addLocalPush failed, because context is null.");
            return;
        }
        ensureLocalPushFilePath(context);
        // Only a future time gets an alarm; for example a date one minute ahead schedules a
        // wake-up, while a date one second in the past is still stored below but never fires.
        long notificationTime = pushNotification.getDate().getTime();
        long deviceTime = System.currentTimeMillis();
        if (notificationTime > deviceTime) {
            MRGSLog.d("MRGSNotification#addLocalPush success");
            final int notificationId = pushNotification.getId();
            final Intent intent = NotificationIntentFactory.createIntent(context, pushNotification);
            // FLAG_UPDATE_CURRENT makes a second push with the same id and an equal intent refresh
            // the extras of the existing PendingIntent instead of creating a new one; immutability
            // must be stated from API 23 and is mandatory on API 31 and later.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_IMMUTABLE | flags;
            }
            // The push id is the request code, which keeps PendingIntents of different pushes
            // apart.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, flags);
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; setting an alarm for an equal
            // PendingIntent replaces the earlier one.
            alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, pendingIntent);
        }
        else {
            MRGSLog.d("MRGSNotification#addLocalPush skipped, because notification time is less than device time.");
        }
        // The entry is appended even when no alarm was set, and the full list is rewritten to disk
        // on every add.
        synchronized (localPushes) {
            localPushes.add(pushNotification.getJson());
            localPushes.save(localPushFilePath);
        }
    }

    @Override
    public boolean areNotificationsEnabled(@NonNull Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public void createNotificationChannel(@NonNull Context context, @NonNull MRGSNotificationChannel channel) {
        MRGSLog.function();
        // Channels exist only from API 26, so on older devices this call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel.getId(), channel.getName(), channel.getImportance());
            if (!StringUtils.isEmpty(channel.getDescription())) {
                notificationChannel.setDescription(channel.getDescription());
            }
            notificationChannel.enableLights(channel.shouldShowLights());
            // The light color is fixed to blue; the channel object only decides whether lights are
            // on.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(channel.shouldVibrate());
            notificationChannel.setGroup(channel.getGroup());
            if (!StringUtils.isEmpty(channel.getSound())) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + channel.getSound()), audioAttributes);
            }
            MRGSLog.vp("MRGSNotification createNotificationChannel: " + channel.toString());
            NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void createNotificationChannelGroup(@NonNull final Context context, @NonNull MRGSNotificationChannelGroup channelGroup) {
        MRGSLog.function();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(channelGroup.getId(), channelGroup.getName());
            MRGSLog.vp("MRGSNotification createNotificationChannelsGroup: " + channelGroup.toString());
            NotificationManagerCompat.from(context).createNotificationChannelGroup(notificationChannelGroup);
        }
    }

    @Override
    public void deleteNotificationChannel(@NonNull Context context, @NonNull String channelId) {
        MRGSLog.function();
        NotificationManagerCompat.from(context).deleteNotificationChannel(channelId);
    }

    @Override
    public void deleteNotificationChannelGroup(@NonNull Context context, @NonNull String groupId) {
        MRGSLog.function();
        NotificationManagerCompat.from(context).deleteNotificationChannelGroup(groupId);
    }

    @Override
    public void disableNotifications(int type) {
        MRGSLog.d("MRGSNotification disableNotifications with type: " + type);
        typeSettings.disable(type);
    }

    @Override
    public void enableNotifications(int type) {
        MRGSLog.d("MRGSNotification enableNotifications with type: " + type);
        // The permission step runs before the flag is stored, and the listener receives a result
        // on every branch except those where requestPermissionFromActivity returns without one.
        requestPermissionOnStart();
        typeSettings.enable(type);
    }

    @Override
    @NonNull
    public MRGSList getAllLocalPushes() {
        // Each stored JSON entry is parsed into a new notification object; null entries are
        // skipped, so the result can be shorter than the stored list.
        MRGSList result = new MRGSList();
        for (int i = 0; i < localPushes.size(); i++) {
            Object o = localPushes.get(i);
            if (o != null) {
                MRGSPushNotification push = MRGSPushNotification.create(o.toString());
                result.add(push);
            }
        }
        return result;
    }

    @Override
    @NonNull
    public MRGSPushNotificationHandler.MRGSPushNotificationDelegate getLocalDelegate() {
        return localDelegateWrapper;
    }

    @Override
    @NonNull
    public MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate getLocalGroupDelegate() {
        return localGroupDelegateWrapper;
    }

    @Nullable
    @Override
    public MRGSPushNotification getLocalPush(int pushId) {
        MRGSPushNotification push = null;
        // The loop does not stop at the first hit, so with duplicate ids the last stored entry
        // wins; for example ids [5, 7, 5] return the third entry for 5.
        for (int i = 0; i < localPushes.size(); i++) {
            MRGSPushNotification element = MRGSPushNotification.create(localPushes.get(i).toString());
            if (element.getId() == pushId) {
                push = element;
            }
        }
        return push;
    }

    @Override
    @NonNull
    public List<MRGSNotificationChannelGroup> getNotificationChannelGroups(@NonNull Context context) {
        MRGSLog.function();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannelGroup> notificationChannelGroups = NotificationManagerCompat.from(context).getNotificationChannelGroups();
            List<MRGSNotificationChannelGroup> mrgsGroups = new ArrayList<>(notificationChannelGroups.size());
            for (NotificationChannelGroup c : notificationChannelGroups) {
                String id = c.getId();
                // A null system name becomes an empty string so callers never see a null name.
                String name = c.getName() != null ? c.getName().toString() : "";
                mrgsGroups.add(new MRGSNotificationChannelGroup(id, name));
            }
            return mrgsGroups;
        }
        return new ArrayList<>(0);
    }

    @NonNull
    @Override
    public List<MRGSNotificationChannel> getNotificationChannels(@NonNull Context context) {
        MRGSLog.function();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> systemChannels = NotificationManagerCompat.from(context).getNotificationChannels();
            List<MRGSNotificationChannel> channels = new ArrayList<>(systemChannels.size());
            for (NotificationChannel channel : systemChannels) {
                String id = channel.getId();
                String name = channel.getName() != null ? channel.getName().toString() : "";
                MRGSNotificationChannel mrgsNotificationChannel = new MRGSNotificationChannel(id, name, channel.getImportance());
                mrgsNotificationChannel.setDescription(channel.getDescription());
                mrgsNotificationChannel.setGroup(channel.getGroup());
                mrgsNotificationChannel.enableVibration(channel.shouldVibrate());
                mrgsNotificationChannel.enableLights(channel.shouldShowLights());
                // A channel without sound gets an empty string rather than null.
                if (channel.getSound() != null) {
                    mrgsNotificationChannel.setSound(channel.getSound().toString());
                }
                else {
                    mrgsNotificationChannel.setSound("");
                }
                channels.add(mrgsNotificationChannel);
            }
            return channels;
        }
        return new ArrayList<>(0);
    }

    @Override
    public MRGSNotificationPermissionListener getNotificationPermissionListener() {
        return permissionListenerHolder;
    }

    @Override
    @Nullable
    public MRGSNotificationSettings getNotificationSettings() {
        // On API 33+ the status comes from the runtime permission and from a stored flag saying a
        // request was already shown; below API 33 it mirrors the app-level switch, and
        // canAskPermission stays false.
        MRGSNotificationSettings.AuthorizationStatus status = MRGSNotificationSettings.AuthorizationStatus.NOT_DETERMINED;
        boolean canAskPermission = false;
        if (isPostNotificationsPermissionRequired()) {
            boolean requestWasShow = CryptoUtils.getBooleanPref("post_notification_request_was_show", false);
            if (isNotificationsAuthorized()) {
                status = MRGSNotificationSettings.AuthorizationStatus.AUTHORIZED;
            } else if (requestWasShow) {
                status = MRGSNotificationSettings.AuthorizationStatus.DENIED;
                final Activity activity = MRGService.getInstance().getCurrentActivity();
                // After a denial the request can be repeated only while the system still offers a
                // rationale, which needs a live activity; without one the answer is false.
                canAskPermission = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
            } else {
                // No request has been shown yet, so the status stays NOT_DETERMINED and a request
                // is allowed.
                canAskPermission = true;
            }
        } else {
            status = areNotificationsEnabled(context) ? MRGSNotificationSettings.AuthorizationStatus.AUTHORIZED : MRGSNotificationSettings.AuthorizationStatus.DENIED;
        }
        return new NotificationSettingsImpl(status, canAskPermission);
    }

    @Nullable
    @Override
    public MRGSPushNotificationHandler.PushNotificationFilter getOnShouldShowListener() {
        return onShouldShowHolder.getListener();
    }

    @Nullable
    @Override
    public String getPushIcon() {
        return pushIcon;
    }

    @Nullable
    @Override
    public String getPushLargeIcon() {
        return pushLargeIcon;
    }

    @NonNull
    @Override
    public MRGSPushNotificationHandler.MRGSPushNotificationDelegate getRemoteDelegate() {
        // The remote delegate lives in static state of the handler rather than in this instance.
        return MRGSPushNotificationHandler.getDelegate();
    }

    @Override
    public boolean isNotificationChannelExists(@NonNull Context context, @NonNull String channelId) {
        // Below API 26 the channel list is empty, so this returns false and callers go on to
        // create channels, which is itself a no-op there.
        List<MRGSNotificationChannel> notificationChannels = getNotificationChannels(context);
        for (MRGSNotificationChannel channel: notificationChannels) {
            if (channel.getId().equals(channelId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNotificationGroupExists(@NonNull Context context, @NonNull String groupId) {
        List<MRGSNotificationChannelGroup> notificationChannelGroups = getNotificationChannelGroups(context);
        for (MRGSNotificationChannelGroup group : notificationChannelGroups) {
            if (group.getId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNotificationsEnabled(int type) {
        return typeSettings.isEnabledFor(type);
    }

    /**
     * Called from outside the constructor; when the start is deferred nothing happens here.
     */
    public void startIfNotDeferred() {
        if (!deferredPushStart) {
            requestPermissionOnStart();
        }
    }

    @Override
    public void removeLocalPush(int id) {
        synchronized(localPushes) {
            // Every entry with the given id is removed, not only the first, and the file is
            // rewritten after each removal.
            ensureLocalPushFilePath(context);
            int i = 0;
            while (i < localPushes.size()) {
                try {
                    MRGSPushNotification notification = MRGSPushNotification.create(localPushes.get(i).toString());
                    if (notification != null && notification.getId() == id) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // The cancel PendingIntent is built from this receiver component and the
                        // id as request code, so the cancel takes effect only if this intent
                        // matches the one used when scheduling.
                        Intent intent = new Intent(context, MRGSLocalNotificationReceiver.class);
                        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            flags = PendingIntent.FLAG_IMMUTABLE | flags;
                        }
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);
                        alarmManager.cancel(pendingIntent);
                        localPushes.remove(i);
                        localPushes.save(localPushFilePath);
                        MRGSLog.d("MRGSNotification Local Notification Manager removed notification by id " + id);
                        // the next element now sits at the same index
                        continue;
                    }
                } catch (Throwable e) {
                    // A malformed entry is logged and skipped, and the scan moves on to the next
                    // index.
                    Log.e("MRGService", e.getMessage(), e);
                }
                i++;
            }
        }
    }

    @Override
    public void requestNotificationsPermissions() {
        // Below API 33 there is nothing to request, so the listener gets the app-level enabled
        // state at once.
        if (!isPostNotificationsPermissionRequired()) {
            MRGSLog.d("Request notification was skipped.");
            permissionListenerHolder.onGrandNotificationsResult(areNotificationsEnabled(context));
            return;
        }
        if (hasPostNotificationsPermission()) {
            MRGSLog.d("Post notifications permission has already granted");
            permissionListenerHolder.onGrandNotificationsResult(isNotificationsAuthorized());
            return;
        }

        // Reached only on API 33+ without the permission; the result arrives later through the
        // receiver started there.
        requestPermissionFromActivity();
    }

    @Override
    public void setLocalDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        localDelegateWrapper.setDelegate(delegate);
    }

    @Override
    public void setLocalGroupDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate groupDelegate) {
        localGroupDelegateWrapper.setDelegate(groupDelegate);
    }

    @Override
    public void setNotificationPermissionListener(@Nullable MRGSNotificationPermissionListener listener) {
        permissionListenerHolder.setListener(listener);
    }

    @Override
    public void setOnShouldShowListener(@Nullable MRGSPushNotificationHandler.PushNotificationFilter listener) {
        onShouldShowHolder.setListener(listener);
    }

    @Override
    public void setRemoteDelegate(@Nullable MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        if (delegate != null) {
            MRGSLog.d("MRGSNotification.setRemoteDelegate");
            // A null delegate is ignored, so the existing remote delegate cannot be cleared
            // through this method.
            MRGSPushNotificationHandler.setDelegate(delegate);
        }
    }

    /**
     * The on-start request happens at most once per install on API 33+, because
     * requestPermissionFromActivity sets the flag it checks; every other path reports the current
     * authorization to the listener immediately.
     */
    private void requestPermissionOnStart() {
        if (isPostNotificationsPermissionRequired()
                && !CryptoUtils.getBooleanPref("games.my.mrgs.notifications.post_permission_was_requested_on_start", false)) {
            requestNotificationsPermissions();
        } else {
            final String msg = isPostNotificationsPermissionRequired() ? "Post notifications permission has already been requested on start." : "Request notification was skipped.";
            MRGSLog.d(msg);
            permissionListenerHolder.onGrandNotificationsResult(isNotificationsAuthorized());
        }
    }

    private void createDefaultChannelGroup() {
        // Checking first keeps repeated calls idempotent; below API 26 the check is always false
        // and creation does nothing.
        if (!isNotificationGroupExists(context, "MRGS_DEFAULT_CHANNEL_GROUP")) {
            MRGSNotificationChannelGroup group = new MRGSNotificationChannelGroup("MRGS_DEFAULT_CHANNEL_GROUP", "Default");
            createNotificationChannelGroup(context, group);
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification group created");
        } else {
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification group exists");
        }
    }

    private void createDefaultChannel() {
        if (!isNotificationChannelExists(context, "MRGS_DEFAULT_CHANNEL")) {
            MRGSNotificationChannel channel = new MRGSNotificationChannel("MRGS_DEFAULT_CHANNEL", "Default");
            // The channel points at the default group, which requestPermissionFromActivity creates
            // just before this.
            channel.setGroup("MRGS_DEFAULT_CHANNEL_GROUP");
            createNotificationChannel(context, channel);
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification channel created");
        } else {
            MRGSLog.d("MRGSNotification#startRequestNotificationPermission: notification channel exists");
        }
    }

    private boolean hasPostNotificationsPermission() {
        return ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context parameter is used only the first time; later calls keep the cached path.
     */
    private void ensureLocalPushFilePath(Context context) {
        if (localPushFilePath == null) {
            localPushFilePath = FileUtils.getStoragePath(context) + "localPush.buf";
        }
    }

    private void restoreLocalState() {
        // Each stored id is cleared before it is tracked, so an event is replayed only once even
        // if tracking fails; clicks are replayed before deliveries.
        if (PushEventTracker.hasClickNotificationId()) {
            long pushId = PushEventTracker.getClickNotificationId();
            PushEventTracker.clearClickNotificationId();
            PushEventTracker.trackClick(pushId);
        }
        if (PushEventTracker.hasPendingNotificationId()) {
            long pushId = PushEventTracker.getPendingNotificationId();
            PushEventTracker.clearPendingNotificationId();
            PushEventTracker.trackDelivered(pushId);
        }
        PushTokenManager.restoreState();
    }

    /**
     * Runtime notification permission exists only from API 33.
     */
    private boolean isPostNotificationsPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private boolean isIconsConfigured() {
        return getPushIcon() != null && getPushLargeIcon() != null;
    }

    /**
     * On API 33+ the runtime permission counts; below it, the user's app-level notification
     * switch.
     */
    private boolean isNotificationsAuthorized() {
        if (!isPostNotificationsPermissionRequired()) {
            return areNotificationsEnabled(context);
        }
        return hasPostNotificationsPermission();
    }

    /**
     * The in-memory list is cleared before replay, since addLocalPush appends again. The file is
     * rewritten only when an entry is accepted, so if every entry is rejected the old file stays
     * on disk unchanged.
     */
    private void loadLocalPushes(Context context) {
        MRGSLog.d("MRGSNotification loadLocalPush");
        ensureLocalPushFilePath(context);
        ArrayList pendingPushes = MRGSList.open(localPushFilePath);
        localPushes.clear();
        if (pendingPushes != null) {
            for (Object o : pendingPushes) {
                if (o != null) {
                    MRGSPushNotification notification = MRGSPushNotification.create(o.toString());
                    addLocalPush(notification);
                }
            }
        }
        MRGSLog.d("MRGSNotification loadLocalPush = " + localPushes);
    }

    @Nullable
    private String resolveLargeIcon(@Nullable String icon) {
        String resourcePath = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            resourcePath = bundle.getString("games.my.mrgs.notifications.large_notification_icon");
        } catch (Throwable e) {
            MRGSLog.d("MRGSNotification could not take large icon from manifest");
        }
        boolean noManifestIcon = StringUtils.isEmpty(resourcePath);
        if (noManifestIcon && StringUtils.isNotEmpty(icon)) {
            typeSettings.setLargeIcon(icon);
        } else if (!noManifestIcon) {
            icon = resourcePath;
        }
        return StringUtils.isEmpty(icon) ? typeSettings.getLargeIcon() : icon;
    }

    @NonNull
    private String resolveSmallIcon(@Nullable String icon) {
        String resourcePath = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            resourcePath = bundle.getString("games.my.mrgs.notifications.small_notification_icon");
        } catch (Throwable e) {
            MRGSLog.d("MRGSNotification could not take small icon from manifest");
        }
        boolean noManifestIcon = StringUtils.isEmpty(resourcePath);
        if (noManifestIcon && StringUtils.isNotEmpty(icon)) {
            typeSettings.setSmallIcon(icon);
        } else if (!noManifestIcon) {
            icon = resourcePath;
        }
        if (StringUtils.isEmpty(icon)) {
            icon = typeSettings.getSmallIcon();
        }
        if (StringUtils.isEmpty(icon)) {
            //try to get common icon
            ApplicationInfo info = context.getApplicationInfo();
            int resource = info.icon;
            icon = context.getResources().getResourceEntryName(resource);
        }
        return icon;
    }

    private void requestPermissionFromActivity() {
        // Apps targeting below API 33 cannot launch the request themselves; there the system shows
        // the prompt when the app creates a notification channel. So the default group and then
        // the channel are created, and no result is sent to the listener from this branch.
        if (DeviceUtils.getTargetSdkVersion(context) < Build.VERSION_CODES.TIRAMISU) {
            CryptoUtils.putBooleanPref("games.my.mrgs.notifications.post_permission_was_requested_on_start", true);
            createDefaultChannelGroup();
            createDefaultChannel();
            return;
        }
        final Activity activity = MRGService.getInstance().getCurrentActivity();
        // Without a foreground activity the request is dropped, the on-start flag stays unset and
        // no result reaches the listener.
        if (activity == null) {
            MRGSLog.d("Failed to request post notifications permission because current activity is null");
            return;
        }
        MRGSLog.d("Requesting post notifications permission");
        // The flag is set before the request starts, so a later on-start call will not ask again
        // whatever the user answers.
        boolean startHasBeenRequested = CryptoUtils.getBooleanPref("games.my.mrgs.notifications.post_permission_was_requested_on_start", false);
        if (!startHasBeenRequested) {
            CryptoUtils.putBooleanPref("games.my.mrgs.notifications.post_permission_was_requested_on_start", true);
        }
        // The receiver forwards the request result to the listener holder, so results reach
        // whichever listener is set at that time.
        final PostPermissionResultReceiver receiver = new PostPermissionResultReceiver(permissionListenerHolder);
        PostPermissionActivity.start(activity, receiver);
    }
}
