/*
 * Turns either a scheduling Intent for a local notification or a remote push data map into a
 * posted Android notification. The two static factory methods ask MRGSNotificationCenter whether
 * that kind of notification is enabled and return null when it is not. A builder's constructor
 * copies its input into the shared fields of BaseNotificationBuilder. Its show() then informs a
 * delegate, decides whether to display, creates the channel group and channel when missing, builds
 * the notification and posts it. Local notifications can also be merged into an inbox-style group,
 * and the center's record of them is removed after show().
 */
package games.my.mrgs.notifications.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.MRGService;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSNotificationChannel;
import games.my.mrgs.notifications.MRGSNotificationChannelGroup;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.notifications.internal.resources.ResourceUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static factories and nested builder types; callers get a BaseNotificationBuilder or
 * null and then call show() on it.
 */
class MRGSNotificationFactory {

    private static final String EMPTY_STRING = "";

    // PUBLIC

    @Nullable
    static BaseNotificationBuilder createLocalNotification(@NonNull Context context, @NonNull Intent intent) {
        // The check passes 2 for local notifications, while the push path passes 3. When the
        // center reports the kind as disabled, the caller gets null and must not call show().
        if (!MRGSNotificationCenter.getInstance().isNotificationsEnabled(2)) {
            MRGSLog.d(EMPTY_STRING + " local notifications are disabled");
            return null;
        }
        return new LocalNotificationBuilder(context, intent);
    }

    @Nullable
    static BaseNotificationBuilder createPushNotification(@NonNull Context context, @NonNull Map<String, String> data) {
        // Same gate as the local path but for remote pushes; a null result means nothing will be
        // built or shown.
        if (!MRGSNotificationCenter.getInstance().isNotificationsEnabled(3)) {
            MRGSLog.d(EMPTY_STRING + " push notifications are disabled");
            return null;
        }
        // check parameters
        Set<String> keySet = data.keySet();
        MRGSLog.d(EMPTY_STRING + " keyset is: " + keySet);
        final String msg = "";
        // The entry under the key held in msg must exist and parse as a JSON map; otherwise the
        // push is dropped here. The parsed map is only used for this check, because
        // PushNotificationBuilder parses the same entry again in parseContentFields.
        String aps = data.get(msg);
        if (null == aps) {
            MRGSLog.d(String.format(EMPTY_STRING + " Receive push notification with wrong format: %s. Skip it.", data));
            return null;
        }
        MRGSMap map = MRGSJson.mapWithString(aps);
        if (map == null) {
            MRGSLog.d(EMPTY_STRING + " Map with string " + aps + " returns null. Skip it.");
            return null;
        }
        return new PushNotificationBuilder(context, data);
    }

    // NOTIFICATION BUILDER

    abstract static class BaseNotificationBuilder {
        /**
         * Prefix for log lines written by the shared builder methods.
         */
        private static final String TAG = "";

        // DEFAULT VALUES

        protected int notificationId;
        @NonNull
        protected String title;
        @Nullable
        protected String message;
        @NonNull
        protected String channelId = "MRGS_DEFAULT_CHANNEL";
        @NonNull
        protected String channelName = "Default";
        @NonNull
        protected String channelGroupId = "MRGS_DEFAULT_CHANNEL_GROUP";
        @NonNull
        protected String channelGroupName = "Default";
        /**
         * Applied to the builder only when greater than zero, so 0 or a negative value leaves the
         * notification without a number.
         */
        protected int badgeNumber = 0;
        @Nullable
        protected String sound = null;
        protected boolean enableLights = true;
        protected boolean enableVibration = true;
        /**
         * -1000 marks "no visibility given": applyVisibility skips setVisibility for it, and
         * applyPublicVersion then never matches VISIBILITY_PUBLIC.
         */
        protected int visibility = -1000;
        /**
         * 0 means "no icon resolved"; createBuilder calls setSmallIcon only for a nonzero id.
         */
        @IdRes
        protected int smallIconId = 0;
        @IdRes
        protected int largeIconId = 0;

        /**
         * Used to resolve resources, build intents and reach system services; every builder method
         * depends on it being set by the constructor.
         */
        protected Context context;

        // CONSTRUCTOR

        private BaseNotificationBuilder(@NonNull Context context) {
            this.context = context;
        }

        // ABSTRACT

        @NonNull
        protected abstract PendingIntent createContentIntent();

        /**
         * Produces the value object passed to the show filter; each subclass fills it from its own
         * fields, so it reflects whatever the constructor parsed.
         */
        @NonNull
        protected abstract MRGSPushNotification buildPushNotification();

        /**
         * Returning null keeps the standard notification layout; a non-null view replaces both the
         * collapsed and the expanded content.
         */
        @Nullable
        protected abstract RemoteViews buildCustomViews();

        /**
         * Performs the full delegate, filter, channel and notify sequence; subclasses differ in
         * grouping and error handling.
         */
        public abstract void show();

        // PROTECTED

        /**
         * Must be called only in the end of initialization
         */
        protected final boolean shouldShow(boolean isPushNotification) {
            // The filter receives a snapshot built from the current fields, so all parsing must be
            // finished before this runs. A filter's answer fully replaces the default rule below.
            @Nullable
            MRGSPushNotificationHandler.PushNotificationFilter filter = MRGSNotificationCenter.getInstance().getOnShouldShowListener();
            if (filter != null) {
                return filter.shouldShow(buildPushNotification(), isPushNotification);
            }
            // without a filter show only while the app is not active
            return !MRGService.getInstance().isAppActive();
        }

        /**
         * Creates the group only when the center reports it missing, so repeated notifications on
         * the same group id reuse the first group and its first name.
         */
        protected final void createChannelGroup() {
            MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
            if (!center.isNotificationGroupExists(context, channelGroupId)) {
                MRGSNotificationChannelGroup group = new MRGSNotificationChannelGroup(channelGroupId, channelGroupName);
                center.createNotificationChannelGroup(context, group);
                MRGSLog.d(TAG + " notification group created: " + channelGroupId);
            } else {
                MRGSLog.d(TAG + " notification group exists: " + channelGroupId);
            }
        }

        /**
         * Lights, vibration and sound are taken from the fields only when the channel is first
         * created. Later notifications on an existing channel id keep the channel's original
         * settings even if their own fields differ.
         */
        protected final void createChannel() {
            MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
            if (!center.isNotificationChannelExists(context, channelId)) {
                MRGSNotificationChannel channel = new MRGSNotificationChannel(channelId, channelName);
                channel.setGroup(channelGroupId);
                channel.enableLights(enableLights);
                channel.enableVibration(enableVibration);
                if (!StringUtils.isEmpty(sound)) {
                    channel.setSound(sound);
                }
                center.createNotificationChannel(context, channel);
                MRGSLog.d(TAG + " notification channel created: " + channelId);
            } else {
                MRGSLog.d(TAG + " notification channel exists: " + channelId);
            }
        }

        /**
         * Builds the plain notification from the title and message fields; the inbox path in the
         * local builder calls createBuilder with group texts instead.
         */
        @NonNull
        protected final Notification buildNotification() {
            NotificationCompat.Builder builder = createBuilder(title, message);
            return builder.build();
        }

        @NonNull
        protected final NotificationCompat.Builder createBuilder(String title, String message) {
            // The channel id passed here must match the channel made by createChannel, which is
            // why show() creates the channel before building.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(createContentIntent())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))

            ;

            // Without a nonzero id no small icon is set on the builder.
            if (smallIconId != 0) {
                builder.setSmallIcon(smallIconId);
            }

            // The large icon is only attached when decoding largeIconId produces a bitmap; a
            // failed decode leaves the notification without one.
            Resources resources = context.getResources();
            Bitmap bm = BitmapFactory.decodeResource(resources, largeIconId);
            if (null != bm) {
                builder.setLargeIcon(bm);
            }

            if (badgeNumber > 0) {
                builder.setNumber(badgeNumber);
            }

            // Collects DEFAULT_* flags and applies them in a single setDefaults call after the
            // sound decision below.
            int defaults = 0;

            if (enableVibration) {
                defaults = defaults | Notification.DEFAULT_VIBRATE;
            }

            applyVisibility(builder, visibility);
            if (sound != null && !sound.equals("default")) {
                builder.setSound(Uri.parse("android.resource://"
                        + context.getPackageName() + "/raw/" + sound));
            } else {
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            builder.setDefaults(defaults);

            // Custom views are built last, after the standard content, so they sit on top of the
            // title and text already set.
            RemoteViews rv = buildCustomViews();
            if (null != rv) {
                builder.setCustomContentView(rv);
                builder.setCustomBigContentView(rv);
            }
            // Must stay the final step, because the public version is a snapshot built from
            // everything configured above.
            applyPublicVersion(builder, visibility);
            return builder;
        }

        private void applyPublicVersion(@NonNull NotificationCompat.Builder builder, int visibility) {
            // Only VISIBILITY_PUBLIC gets a public version, and it is a full copy of the
            // notification as configured at this point.
            if (visibility == NotificationCompat.VISIBILITY_PUBLIC) {
                Notification pub = builder.build();
                builder.setPublicVersion(pub);
            }
        }

        private void applyVisibility(@NonNull NotificationCompat.Builder builder, int visibility) {
            // Skips the sentinel so the builder keeps its own default visibility when none was
            // supplied.
            if (visibility != -1000) {
                builder.setVisibility(visibility);
            }
        }
    }

    // LOCAL NOTIFICATION BUILDER

    private static class LocalNotificationBuilder extends BaseNotificationBuilder {

        /**
         * Prefix for log lines written by the local builder.
         */
        private static final String TAG = "";

        @NonNull
        private final Intent intent;

        /**
         * 0 is the default when the intent carries no group id. The same value keys message
         * grouping, the delete intent's request code and the click intent extra.
         */
        private int groupId = 0;

        @Nullable
        private String groupTitle;

        @Nullable
        private String groupMessage;

        /**
         * When nonzero, grouped notifications keep the custom layout and show a message count in
         * this view instead of switching to inbox style.
         */
        @IdRes
        private int groupCounterViewId = 0;

        /**
         * Never null after construction: it holds the parsed payload or an empty map.
         */
        @NonNull
        private MRGSMap developerPayload;

        /**
         * The raw JSON text, forwarded unchanged in the click intent; developerPayload is its
         * parsed form.
         */
        @Nullable
        private String developerPayloadString;

        private LocalNotificationBuilder(@NonNull Context context, @NonNull Intent intent) {
            super(context);
            this.intent = intent;

            // Lights and vibration are switched off for every local notification and never read
            // from the intent, so local channels are always created without them.
            this.enableLights = false;
            this.enableVibration = false;

            readIntentExtras();
        }

        private void readIntentExtras() {
            notificationId = intent.getIntExtra("MRGSNotificationId", 0);
            groupId = intent.getIntExtra("MRGSNotificationGroupId", 0);
            title = intent.getStringExtra("MRGSNotificationTitle");
            message = intent.getStringExtra("MRGSNotificationMessage");

            // Each channel extra replaces the default only when present, so a missing extra keeps
            // values such as MRGS_DEFAULT_CHANNEL.
            String channelId = intent.getStringExtra("MRGSLargeNotificationChannelId");
            this.channelId = (null != channelId) ? channelId : this.channelId;
            String channelName = intent.getStringExtra("MRGSLargeNotificationChannelName");
            this.channelName = (null != channelName) ? channelName : this.channelName;
            String channelGroupId = intent.getStringExtra("MRGSLargeNotificationChannelGroupId");
            this.channelGroupId = (null != channelGroupId) ? channelGroupId : this.channelGroupId;
            String channelGroupName = intent.getStringExtra("MRGSLargeNotificationChannelGroupName");
            this.channelGroupName = (null != channelGroupName) ? channelGroupName : this.channelGroupName;
            // A missing extra yields the -1000 sentinel, meaning visibility is not applied.
            this.visibility = intent.getIntExtra("MRGSLargeNotificationChannelVisibility", -1000);

            // The name-based extra takes precedence over the numeric one. If the name-based key is
            // present but empty, the id stays 0 and the center's default icon is used below.
            if (intent.hasExtra("mrgs.notification.icon_small")) {
                String smallIconEntryName = intent.getStringExtra("mrgs.notification.icon_small");
                if (StringUtils.isNotEmpty(smallIconEntryName)) {
                    this.smallIconId = ResourceUtils.getDrawableOrMipmapId(context, smallIconEntryName);
                }
            } else {
                this.smallIconId = intent.getIntExtra("MRGSNotificationIcon", 0);
            }

            if (intent.hasExtra("mrgs.notification.icon_large")) {
                String largeIconEntryName = intent.getStringExtra("mrgs.notification.icon_large");
                if (StringUtils.isNotEmpty(largeIconEntryName)) {
                    this.largeIconId = ResourceUtils.getDrawableOrMipmapId(context, largeIconEntryName);
                }
            } else {
                this.largeIconId = intent.getIntExtra("MRGSLargeNotificationIcon", 0);
            }
            // a push without its own icons takes the center's
            if (this.smallIconId == 0) {
                this.smallIconId = ResourceUtils.getDrawableOrMipmapId(context, MRGSNotificationCenter.getInstance().getPushIcon());
            }
            if (this.largeIconId == 0) {
                this.largeIconId = ResourceUtils.getDrawableOrMipmapId(context, MRGSNotificationCenter.getInstance().getPushLargeIcon());
            }

            this.sound = intent.getStringExtra("MRGSNotificationSound");
            this.groupTitle = intent.getStringExtra("MRGSNotificationGroupTitle");
            this.groupMessage = intent.getStringExtra("MRGSNotificationGroupMessage");
            this.badgeNumber = intent.getIntExtra("MRGSNotificationBadgeNumber", 0);

            // Same precedence as the icons: a view name resolved through ResourceUtils wins over a
            // raw numeric view id.
            if (intent.hasExtra("mrgs.notification.custom.group_counter_id")) {
                String groupCounterEntryName = intent.getStringExtra("mrgs.notification.custom.group_counter_id");
                if (StringUtils.isNotEmpty(groupCounterEntryName)) {
                    this.groupCounterViewId = ResourceUtils.getViewId(context, groupCounterEntryName);
                }
            } else {
                this.groupCounterViewId = intent.getIntExtra("MRGSNotificationCustomGroupCounterId", 0);
            }

            developerPayloadString = intent.getStringExtra("MRGSNotificationDeveloperPayload");
            MRGSMap map = null;
            if (developerPayloadString != null) {
                map = MRGSJson.mapWithString(developerPayloadString);
            }
            // An absent or unparseable payload becomes an empty map, so delegates and the filter
            // always receive a map.
            developerPayload = (map != null) ? map : new MRGSMap();
        }

        /**
         * Builds the grouped form of a notification. The summary uses groupTitle and groupMessage,
         * and the lines come from messages stored in PushNotificationGrouping.
         */
        private Notification buildInboxNotification() {
            // A custom layout with a counter view shows the group size itself through
            // applyGroupCounter, so the plain build path is used.
            if (groupCounterViewId != 0) {
                // if we use custom views
                return buildNotification();
            }
            NotificationCompat.Builder builder = createBuilder(groupTitle, groupMessage);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);

            PushNotificationGrouping grouping = PushNotificationGrouping.getInstance(context);
            List<String> messages = grouping.getMessages(groupId);
            int remaining = 0;
            for (int i = 0; i < messages.size(); i++) {
                String s = messages.get(i);
                // Indices 0 through 5 become lines, so at most six are shown. For example, 9
                // stored messages give six lines and remaining = 3, which produces the summary "+3
                // more".
                if (i <= 5) {
                    inboxStyle.addLine(s);
                } else {
                    remaining++;
                }
            }
            if (remaining > 0) {
                inboxStyle.setSummaryText("+" + remaining + " more");
            }
            // The flag is set directly on the result because this path does not go through the
            // builder's setAutoCancel call.
            Notification notification = inboxStyle.build();
            // on click auto cancel
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            return notification;
        }

        @Deprecated
        @Nullable
        private RemoteViews buildLegacyCustomView() {
            // Reads a raw layout resource id from the intent; 0 or absence means no custom view.
            int customViewId = intent.getIntExtra("MRGSNotificationCustomViewId", 0);
            if (customViewId != 0) {
                RemoteViews rv = new RemoteViews(context.getPackageName(), customViewId);
                // Images, then texts, then the counter are applied in order, so the counter is
                // written last to its view.
                applyLegacyImages(rv);
                applyLegacyTexts(rv);
                applyGroupCounter(rv);
                return rv;
            }
            return null;
        }

        @Nullable
        private RemoteViews buildCustomView() {
            // Resolves a layout by entry name. An empty name or an unknown layout (id 0) both fall
            // back to the standard notification.
            String legacyFormatViewId = intent.getStringExtra("mrgs.notification.custom.view_id");
            if (StringUtils.isEmpty(legacyFormatViewId)) {
                return null;
            }
            int customViewId = ResourceUtils.getLayoutId(context, legacyFormatViewId);
            if (customViewId == 0) {
                return null;
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), customViewId);
            // Text resources are applied before literal texts, so a view named in both maps ends
            // up showing the literal text.
            applyCustomImages(rv);
            applyCustomTextResources(rv);
            applyCustomTexts(rv);
            applyGroupCounter(rv);
            return rv;
        }

        @Override
        @NonNull
        protected PendingIntent createContentIntent() {
            // Clicks open MRGSGNotificationClickHandlerActivity with the notification's data. The
            // IsLocal extra and the group id set it apart from the push click intent.
            Intent intent = new Intent(context, MRGSGNotificationClickHandlerActivity.class);
            intent.putExtra("MRGSNotificationTitle", title);
            intent.putExtra("MRGSNotificationMessage", message);
            intent.putExtra("MRGSNotificationId", notificationId);
            intent.putExtra("MRGSNotificationGroupId", groupId);
            intent.putExtra("MRGSNotificationIsLocal", true);
            if (developerPayloadString != null) {
                intent.putExtra("MRGSNotificationDeveloperPayload", developerPayloadString);
            }

            // CLEAR_TOP with SINGLE_TOP reuses an existing top instance of the handler activity
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Offset from the id; for example, local id 5 uses request code 1005, while the push
            // builder uses the bare id 5. FLAG_UPDATE_CURRENT then refreshes the extras of an
            // existing intent with the same request code.
            int requestCode = notificationId + 1000;
            // From Android M on, FLAG_IMMUTABLE is added so the system cannot fill in the intent's
            // contents.
            int flags =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }

        @Override
        @NonNull
        protected MRGSPushNotification buildPushNotification() {
            // A new Date() gives the snapshot the time of building, not the scheduled time.
            MRGSPushNotification push = MRGSPushNotification.create(message, notificationId, new Date());
            push.setTitle(title);
            // Icon ids are turned back into resource entry names so the filter sees names rather
            // than ids.
            push.setIcon(ResourceUtils.getResourceEntryName(context, smallIconId));
            push.setLargeIcon(ResourceUtils.getResourceEntryName(context, largeIconId));
            push.setChannelId(channelId);
            push.setChannelName(channelName);
            push.setChannelGroupId(channelGroupId);
            push.setChannelGroupName(channelGroupName);
            push.setBadgeNumber(badgeNumber);
            push.setSound(sound);
            push.setVisibility(visibility);
            push.setDeveloperPayload(developerPayload);
            return push;
        }

        @Override
        @Nullable
        protected RemoteViews buildCustomViews() {
            // The name-based key is checked first, so an intent carrying both custom view keys
            // uses the new format only.
            if (intent.hasExtra("mrgs.notification.custom.view_id")) {
                return buildCustomView();
            } else if (intent.hasExtra("MRGSNotificationCustomViewId")) {
                return buildLegacyCustomView();
            }
            return null;
        }

        @Override
        public void show() {
            try {
                // The delegate is told before the show decision, so it hears about the
                // notification even when it is filtered out or the app is active.
                notifyLocalDelegate();
                if (shouldShow(false)) {
                    createChannelGroup();
                    createChannel();

                    // collect messages of the same group
                    PushNotificationGrouping grouping = PushNotificationGrouping.getInstance(context);
                    // The message is recorded before hasGroup is asked, so the current
                    // notification counts toward deciding whether a group is shown.
                    grouping.addMessage(groupId, notificationId, developerPayload, message);
                    if (grouping.hasGroup(groupId)) {
                        Notification notification = buildInboxNotification();
                        notification.deleteIntent = createDeleteIntent();
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The grouped notification is posted under the id that getLastId returns
                        // for the group, not under this notification's own id.
                        mNotificationManager.notify(grouping.getLastId(groupId), notification);
                    } else {
                        Notification notification = buildNotification();
                        notification.deleteIntent = createDeleteIntent();
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(notificationId, notification);
                    }
                    // A show metric is recorded only when the notification was actually posted.
                    MRGSMetrics.addMetric(MRGSMetrics.NOTIFICATION_SHOW, 1, 0, notificationId);
                    MRGSLog.d(TAG + " showNotification");
                } else {
                    MRGSLog.d(TAG + " App is active. Local push will not be shown.");
                }
            } catch (Throwable e) {
                MRGSLog.error(e);
            }
            // Runs after the try block, so the center drops this pending local notification
            // whether it was shown, filtered or failed.
            MRGSNotificationCenter.getInstance().removeLocalPush(notificationId);
        }

        /**
         * Dismissing the notification sends the group id to MRGSDeleteNotificationReceiver. The
         * group id is also the request code, so with FLAG_CANCEL_CURRENT each new notification in
         * a group replaces the group's previous delete intent.
         */
        private PendingIntent createDeleteIntent() {
            Intent intent = new Intent(context, MRGSDeleteNotificationReceiver.class);
            intent.putExtra("group_id", groupId);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_CANCEL_CURRENT;
            return PendingIntent.getBroadcast(context, groupId, intent, flags);
        }

        /**
         * Shows the group size only when more than one message is stored. For example, 3 messages
         * display "3" and make the view VISIBLE, while a single message hides it with GONE.
         */
        private void applyGroupCounter(@NonNull RemoteViews rv) {
            if (groupCounterViewId != 0) {
                PushNotificationGrouping grouping = PushNotificationGrouping.getInstance(context);
                List<String> messages = grouping.getMessages(groupId);
                if (messages.size() > 1) {
                    rv.setTextViewText(groupCounterViewId, String.valueOf(messages.size()));
                    rv.setViewVisibility(groupCounterViewId, View.VISIBLE);
                } else {
                    rv.setViewVisibility(groupCounterViewId, View.GONE);
                }
            }
        }

        @Deprecated
        private static final String MRGS_NOTIFICATION_CUSTOM_IMAGE = "MRGSNotificationCustomImage";
        @Deprecated
        private static final String MRGS_NOTIFICATION_CUSTOM_TEXT = "MRGSNotificationCustomText";
        @Deprecated
        private static final String MRGS_NOTIFICATION_CUSTOM_TEXT_STRINGS = "MRGSNotificationCustomTextStrings";

        @Deprecated
        private void applyLegacyImages(@NonNull RemoteViews rv) {
            // Legacy format: a JSON map whose keys are numeric view ids written as strings and
            // whose values are integer drawable ids, both applied without lookup.
            String imageString = intent.getStringExtra(MRGS_NOTIFICATION_CUSTOM_IMAGE);
            if (!TextUtils.isEmpty(imageString)) {
                MRGSMap imagesMap = MRGSJson.mapWithString(imageString);
                for (Map.Entry<Object, Object> entry : imagesMap.entrySet()) {
                    String k = (String) entry.getKey();
                    Integer v = (Integer) entry.getValue();
                    rv.setImageViewResource(Integer.parseInt(k), v);
                }
            }
        }

        /**
         * Name-based format: each key is a view entry name and each value a drawable entry name.
         * Pairs in which either name resolves to 0 are skipped one by one.
         */
        private void applyCustomImages(@NonNull RemoteViews rv) {
            String imageIntent = intent.getStringExtra("mrgs.notification.custom.image");
            if (StringUtils.isEmpty(imageIntent)) {
                return;
            }
            MRGSMap imagesMap = MRGSJson.mapWithString(imageIntent);
            if (imagesMap == null || imagesMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Object, Object> entry : imagesMap.entrySet()) {
                String viewEntry = (String) entry.getKey();
                int viewId = ResourceUtils.getViewId(context, viewEntry);
                if (viewId == 0) {
                    continue;
                }
                String resourceEntry = (String) entry.getValue();
                int resourceId = ResourceUtils.getDrawableId(context, resourceEntry);
                if (resourceId == 0) {
                    continue;
                }
                rv.setImageViewResource(viewId, resourceId);
            }
        }

        private void applyCustomTexts(@NonNull RemoteViews rv) {
            // Maps view entry names to literal strings; entries whose view name does not resolve
            // are skipped.
            String textsIntent = intent.getStringExtra("mrgs.notification.custom.text_strings");
            if (StringUtils.isEmpty(textsIntent)) {
                return;
            }
            MRGSMap textsMap = MRGSJson.mapWithString(textsIntent);
            if (textsMap == null || textsMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Object, Object> entry : textsMap.entrySet()) {
                String viewEntry = (String) entry.getKey();
                int viewId = ResourceUtils.getViewId(context, viewEntry);
                if (viewId == 0) {
                    continue;
                }
                String text = (String) entry.getValue();
                rv.setTextViewText(viewId, text);
            }
        }

        @Deprecated
        private void applyLegacyTexts(@NonNull RemoteViews rv) {
            // Legacy texts come in two passes. The first maps numeric view ids to string resource
            // ids; the second maps them to literal strings, and because it runs later it overrides
            // the first for the same view.
            String textResourcesString = intent.getStringExtra(MRGS_NOTIFICATION_CUSTOM_TEXT);
            if (!TextUtils.isEmpty(textResourcesString)) {
                MRGSMap textMap = MRGSJson.mapWithString(textResourcesString);
                for (Map.Entry<Object, Object> entry : textMap.entrySet()) {
                    String k = (String) entry.getKey();
                    Integer v = (Integer) entry.getValue();
                    String s = context.getResources().getString(v);
                    rv.setTextViewText(Integer.parseInt(k), s);
                }
            }

            String textStringsString = intent.getStringExtra(MRGS_NOTIFICATION_CUSTOM_TEXT_STRINGS);
            if (!TextUtils.isEmpty(textStringsString)) {
                MRGSMap textMap = MRGSJson.mapWithString(textStringsString);
                for (Map.Entry<Object, Object> entry : textMap.entrySet()) {
                    String k = (String) entry.getKey();
                    String v = (String) entry.getValue();
                    rv.setTextViewText(Integer.parseInt(k), v);
                }
            }
        }

        /**
         * Maps view entry names to string resource entry names and looks up the text in the app's
         * resources. The entry is skipped when either name resolves to 0.
         */
        private void applyCustomTextResources(@NonNull RemoteViews rv) {
            String textsIntent = intent.getStringExtra("mrgs.notification.custom.text");
            if (StringUtils.isEmpty(textsIntent)) {
                return;
            }
            MRGSMap textsMap = MRGSJson.mapWithString(textsIntent);
            if (textsMap == null || textsMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Object, Object> entry : textsMap.entrySet()) {
                String viewEntry = (String) entry.getKey();
                int viewId = ResourceUtils.getViewId(context, viewEntry);
                if (viewId == 0) {
                    continue;
                }
                String stringEntry = (String) entry.getValue();
                int stringId = ResourceUtils.getStringId(context, stringEntry);
                if (stringId == 0) {
                    continue;
                }
                String text = context.getString(stringId);
                rv.setTextViewText(viewId, text);
            }
        }

        /**
         * Passes true as the last argument to mark the notification as local, and always hands
         * over the non-null payload map.
         */
        protected void notifyLocalDelegate() {
            MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate =
                    MRGSNotificationCenter.getInstance().getLocalDelegate();
            if (delegate != null) {
                delegate.receivedNotification(notificationId, title, message, developerPayload, true);
            }
        }
    }

    // PUSH NOTIFICATION BUILDER

    private static class PushNotificationBuilder extends BaseNotificationBuilder {

        /**
         * Prefix for the push builder's log lines, made from the class's simple name.
         */
        private static final String TAG = PushNotificationBuilder.class.getSimpleName() + ": ";

        /**
         * The raw params JSON from the push; it is parsed again each time a map is needed.
         */
        @Nullable
        private String developerPayload = null;
        /**
         * Optional layout description taken from params; when present it drives buildCustomViews.
         */
        @Nullable
        private MRGSMap customNotification = null;

        PushNotificationBuilder(@NonNull Context context, @NonNull Map<String, String> pushData) {
            super(context);

            // Default icons are resolved before parsing so that icon names in params can override
            // them afterwards.
            this.enableLights = true;
            resolveDefaultIcons();

            parsePushData(pushData);
        }

        /**
         * For each icon, looks up the center's icon name first as a drawable and then as a mipmap;
         * an id of 0 remains if neither exists.
         */
        private void resolveDefaultIcons() {
            Resources resources = context.getResources();

            String defaultPushIcon = MRGSNotificationCenter.getInstance().getPushIcon();
            this.smallIconId = resources.getIdentifier(defaultPushIcon, "drawable", context.getPackageName());
            if (this.smallIconId == 0) {
                this.smallIconId = resources.getIdentifier(defaultPushIcon, "mipmap", context.getPackageName());
            }

            String defaultPushLargeIcon = MRGSNotificationCenter.getInstance().getPushLargeIcon();
            this.largeIconId = resources.getIdentifier(defaultPushLargeIcon, "drawable", context.getPackageName());
            if (this.largeIconId == 0) {
                this.largeIconId = resources.getIdentifier(defaultPushLargeIcon, "mipmap", context.getPackageName());
            }
        }

        private void parseContentFields(@NonNull MRGSMap content) {
            Object object = content.valueForKey("title");
            // A missing, non-string or empty title falls back to the device id from
            // MRGSServiceProvider, so title is never left unset here.
            if (object instanceof String && !object.equals("")) {
                title = (String) object;
            } else {
                title = MRGSServiceProvider.getInstance().getDeviceId();
            }
            object = content.valueForKey("alert");
            // No alert leaves message null, which then flows into the content text and the
            // delegate call.
            message = (object != null) ? object.toString() : null;
            object = content.valueForKey("channelid");
            channelId = (object != null) ? object.toString() : channelId;
            object = content.valueForKey("channelname");
            channelName = (object != null) ? object.toString() : channelName;
            object = content.valueForKey("channelgroupid");
            channelGroupId = (object != null) ? object.toString() : channelGroupId;
            object = content.valueForKey("channelgroupname");
            channelGroupName = (object != null) ? object.toString() : channelGroupName;
            object = content.valueForKey("badge");
            // The badge is taken only when it arrives as an Integer; any other type keeps the
            // previous value.
            badgeNumber = (object instanceof Integer) ? (int) object : badgeNumber;
            object = content.valueForKey("sound");
            sound = (object != null) ? object.toString() : sound;
        }

        private void parsePushData(@NonNull Map<String, String> pushData) {
            String ref = pushData.get("ref");
            // A missing ref gives id 0, while a non-numeric ref makes Integer.parseInt throw
            // NumberFormatException out of the constructor.
            notificationId = ref != null ? Integer.parseInt(ref) : 0;
            // Reads the JSON entry that createPushNotification already confirmed parses into a
            // map.
            parseContentFields(MRGSJson.mapWithString(pushData.get("")));
            developerPayload = pushData.get("params");
            if (null != developerPayload) {
                // Icons and display options are read only when params is present, so without it
                // the defaults from resolveDefaultIcons and the field initialisers remain.
                parseIconsAndOptions(MRGSJson.mapWithString(developerPayload));
            }
        }

        private void parseIconsAndOptions(@Nullable MRGSMap params) {
            if (params != null) {
                Object object = params.valueForKey("icon");
                // Non-empty string names replace the default icons and may resolve to 0 if no such
                // drawable or mipmap exists.
                if (object instanceof String && !object.equals("")) {
                    smallIconId = ResourceUtils.getDrawableOrMipmapId(context, (String) object);
                }

                object = params.valueForKey("largeIcon");
                if (object instanceof String && !object.equals("")) {
                    largeIconId = ResourceUtils.getDrawableOrMipmapId(context, (String) object);
                }

                object = params.valueForKey("vibrate");
                // Vibration and visibility change only for values of the expected Boolean or
                // Integer type.
                enableVibration = (object instanceof Boolean) ? (boolean) object : enableVibration;

                object = params.valueForKey("visibility");
                visibility = (object instanceof Integer) ? (int) object : visibility;

                customNotification = (MRGSMap) params.get("custom_notification");
            }
        }

        // content

        @Override
        @NonNull
        protected PendingIntent createContentIntent() {
            // Unlike the local intent, no group id or IsLocal extra is added, and the raw payload
            // string is forwarded when present.
            Intent intent = new Intent(context, MRGSGNotificationClickHandlerActivity.class);
            intent.putExtra("MRGSNotificationTitle", title);
            intent.putExtra("MRGSNotificationMessage", message);
            intent.putExtra("MRGSNotificationId", notificationId);
            if (developerPayload != null) {
                intent.putExtra("MRGSNotificationDeveloperPayload", developerPayload);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            // The request code is the bare notification id. With FLAG_UPDATE_CURRENT, a later push
            // with the same id refreshes the extras of the earlier intent.
            return PendingIntent.getActivity(context, notificationId, intent, flags);
        }

        @Override
        @NonNull
        protected MRGSPushNotification buildPushNotification() {
            MRGSPushNotification push = MRGSPushNotification.create(message, notificationId, new Date());
            push.setTitle(title);
            push.setIcon(ResourceUtils.getResourceEntryName(context, smallIconId));
            push.setLargeIcon(ResourceUtils.getResourceEntryName(context, largeIconId));
            push.setChannelId(channelId);
            push.setChannelName(channelName);
            push.setChannelGroupId(channelGroupId);
            push.setChannelGroupName(channelGroupName);
            push.setBadgeNumber(badgeNumber);
            push.setSound(sound);
            push.setVisibility(visibility);
            if (developerPayload != null) {
                // The payload is parsed on each call; without params the snapshot gets no
                // developer payload at all.
                MRGSMap developerPayloadMap = MRGSJson.mapWithString(developerPayload);
                push.setDeveloperPayload(developerPayloadMap);
            }
            return push;
        }

        // custom content

        private void applyImages(RemoteViews rv, MRGSMap notification) {
            // "images" maps view entry names to drawable entry names; pairs with an unresolved id
            // on either side are ignored.
            Object object = notification.get("images");
            if (null != object) {
                MRGSMap images = (MRGSMap) object;
                for (Map.Entry<Object, Object> entry : images.entrySet()) {
                    Object k = entry.getKey();
                    Object v = entry.getValue();
                    int viewId = ResourceUtils.getViewId(context, (String) k);
                    int resourceId = ResourceUtils.getDrawableId(context, (String) v);
                    if (viewId != 0 && resourceId != 0) {
                        rv.setImageViewResource(viewId, resourceId);
                    }
                }
            }
        }

        private void applyTexts(RemoteViews rv, MRGSMap notification) {
            Object object = notification.get("texts");
            if (null != object) {
                MRGSMap texts = (MRGSMap) object;
                for (Map.Entry<Object, Object> entry : texts.entrySet()) {
                    Object k = entry.getKey();
                    Object v = entry.getValue();
                    int viewId = ResourceUtils.getViewId(context, (String) k);
                    if (viewId != 0) {
                        String value = (String) v;
                        // The placeholders $TITLE$ and $MESSAGE$ are replaced by the
                        // notification's title and message; any other value is shown literally.
                        if (value.equals("$TITLE$")) {
                            rv.setTextViewText(viewId, title);
                        } else if (value.equals("$MESSAGE$")) {
                            rv.setTextViewText(viewId, message);
                        } else {
                            rv.setTextViewText(viewId, value);
                        }
                    }
                }
            }
        }

        @Override
        @Nullable
        protected RemoteViews buildCustomViews() {
            RemoteViews rv = null;

            if (context != null && customNotification != null) {
                // An unknown layout name resolves to 0 and returns null, which keeps the standard
                // layout.
                String layoutName = (String) customNotification.get("layout");
                int layout = ResourceUtils.getLayoutId(context, layoutName);
                if (layout == 0) {
                    return null;
                }
                rv = new RemoteViews(context.getPackageName(), layout);
                applyImages(rv, customNotification);
                applyTexts(rv, customNotification);
            }

            return rv;
        }

        // EXECUTE

        @Override
        public void show() {
            // The delegate is called before the show decision, so it is informed even when the
            // push is not displayed.
            notifyDelegate();
            if (shouldShow(true)) {
                createChannelGroup();
                createChannel();

                // Push notifications are posted directly under their own id, with no grouping or
                // delete intent.
                Notification notification = buildNotification();
                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
                mNotificationManager.notify(notificationId, notification);
            } else {
                MRGSLog.d(TAG + " App is active. Server push will not be shown.");
            }
        }

        protected void notifyDelegate() {
            MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate = MRGSPushNotificationHandler.getDelegate();
            if (delegate != null) {
                MRGSLog.d(TAG + " has delegate");
                MRGSMap userInfo = new MRGSMap();
                if (developerPayload != null) {
                    try {
                        // An unparseable payload leaves userInfo as the empty map, and a decoding
                        // exception is logged instead of stopping delivery to the delegate.
                        MRGSMap map = MRGSJson.mapWithString(developerPayload);
                        userInfo = (map != null) ? map : userInfo;
                        MRGSLog.d(userInfo.asJsonString());
                    } catch (Exception e) {
                        MRGSLog.d(TAG + " can not decode developerPayload");
                    }
                }
                // Passes false as the last argument to mark a remote push, in contrast to the
                // local delegate call.
                delegate.receivedNotification(notificationId, title, message, userInfo, false);
            } else {
                MRGSLog.d(TAG + " delegate is null");
            }
        }
    }
}
