/*
 * Packs a local MRGSPushNotification into an explicit Intent for MRGSLocalNotificationReceiver,
 * storing each field as an extra under a fixed key. Resource IDs for the custom view, group
 * counter, images and text views are turned into resource entry names, and the custom maps are
 * serialized as JSON strings. Optional values are added only when present, so a reader of the
 * intent sees unset values as absent extras. The title falls back to the application label, or to
 * the package name when the label can't be read.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.notifications.MRGSPushNotification;
import games.my.mrgs.notifications.internal.resources.ResourceUtils;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class NotificationIntentFactory {

    /**
     * Turns a map of view ID to resource ID into a map of entry name to entry name. An entry is
     * dropped with an error log when either ID has no entry name. For example, an ID named icon
     * mapped to a drawable named star becomes icon → star. An empty input is returned as the same
     * object, not a copy.
     */
    @NonNull
    private static MRGSMap resolveViewMap(
            @NonNull Context context,
            @NonNull MRGSMap resourceMap) {

        if (resourceMap.isEmpty()) {
            return resourceMap;
        }

        final MRGSMap sanitizedResource = new MRGSMap();
        for (Map.Entry<?, ?> entry : resourceMap.entrySet()) {
            final int key = toResourceId(entry.getKey());
            final String sanitizedKey = ResourceUtils.getResourceEntryName(context, key);

            if (sanitizedKey == null) {
                MRGSLog.error("MRGSNotification: Couldn't find view by id: " + entry.getKey());
                continue;
            }

            final int value = toResourceId(entry.getValue());
            final String sanitizedValue = ResourceUtils.getResourceEntryName(context, value);

            if (sanitizedValue == null) {
                MRGSLog.error("MRGSNotification: Couldn't find resources by id: " + entry.getValue());
                continue;
            }

            sanitizedResource.put(sanitizedKey, sanitizedValue);
        }
        return sanitizedResource;
    }

    /**
     * Accepts IDs stored as an Integer or as a decimal String, so "123" gives 123; any other type
     * gives 0. A non-numeric String makes parseInt throw NumberFormatException, which propagates
     * to the caller.
     */
    private static int toResourceId(Object value) {
        if (value instanceof Integer) return (int) value;
        if (value instanceof String) return Integer.parseInt((String) value);
        return 0;
    }

    /**
     * Resolves only the keys to entry names; each value is literal text and is copied unchanged.
     */
    @NonNull
    private static MRGSMap resolveTextStrings(
            @NonNull Context context,
            @NonNull MRGSMap resourceMap) {

        if (resourceMap.isEmpty()) {
            return resourceMap;
        }

        final MRGSMap sanitizedResource = new MRGSMap();
        for (Map.Entry<?, ?> entry : resourceMap.entrySet()) {
            final int key = toResourceId(entry.getKey());
            final String sanitizedKey = ResourceUtils.getResourceEntryName(context, key);

            if (sanitizedKey == null) {
                MRGSLog.error("MRGSNotification: Couldn't find view by id: " + entry.getKey());
                continue;
            }

            sanitizedResource.put(sanitizedKey, entry.getValue());
        }
        return sanitizedResource;
    }

    /**
     * A non-null title is returned as is, even when it is empty.
     */
    @NonNull
    private static String resolveTitle(@NonNull Context context, @NonNull MRGSPushNotification notification) {
        String title = notification.getTitle();
        if (title != null) {
            return title;
        }

        // Fall back to the application label when no title is set
        title = context.getPackageName();
        // If the PackageManager is null or the lookup throws NameNotFoundException, the package
        // name assigned above stays as the title.
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                title = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MRGService", e.getMessage(), e);
        }
        return title;
    }

    /**
     * The extras written unconditionally below can hold null values. The large icon, payload,
     * custom resources and channel fields are added only when present.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull MRGSPushNotification notification) {

        final Intent intent = new Intent(context, MRGSLocalNotificationReceiver.class);

        intent.putExtra("MRGSNotificationId", notification.getId());
        intent.putExtra("MRGSNotificationTitle", resolveTitle(context, notification));
        intent.putExtra("MRGSNotificationMessage", notification.getMessage());
        intent.putExtra("mrgs.notification.icon_small", notification.getIcon());
        intent.putExtra("MRGSNotificationSound", notification.getSound());
        intent.putExtra("MRGSNotificationBadgeNumber", notification.getBadgeNumber());
        intent.putExtra("MRGSNotificationGroupId", notification.getGroupId());
        intent.putExtra("MRGSNotificationGroupMessage", notification.getGroupMessage());
        intent.putExtra("MRGSNotificationGroupTitle", notification.getGroupTitle());
        intent.putExtra("MRGSLargeNotificationChannelVisibility", notification.getVisibility());
        if (notification.getLargeIcon() != null) {
            intent.putExtra("mrgs.notification.icon_large", notification.getLargeIcon());
        }

        // custom
        final MRGSMap developerPayload = notification.getDeveloperPayload();
        // An empty payload is left out rather than sent as an empty JSON object.
        if (developerPayload != null && !developerPayload.isEmpty()) {
            intent.putExtra("MRGSNotificationDeveloperPayload", developerPayload.asJsonString());
        }
        // Stores the custom view ID as its entry name; when no name resolves, the extra is
        // omitted.
        final String viewId = ResourceUtils.getResourceEntryName(context, notification.getCustomViewId());
        if (viewId != null) {
            intent.putExtra("mrgs.notification.custom.view_id", viewId);
        }
        final String groupCounterId = ResourceUtils.getResourceEntryName(context, notification.getCustomGroupCounterId());
        if (groupCounterId != null) {
            intent.putExtra("mrgs.notification.custom.group_counter_id", groupCounterId);
        }

        final MRGSMap customImage = notification.getCustomImage();
        // size() is called without a null check, so this code relies on the custom image, text and
        // text-string getters returning non-null maps. Custom text uses the same two-sided ID
        // resolution as images, while text strings keep their literal values.
        if (customImage.size() > 0) {
            intent.putExtra("mrgs.notification.custom.image", resolveViewMap(context, customImage).asJsonString());
        }

        final MRGSMap customText = notification.getCustomText();
        if (customText.size() > 0) {
            intent.putExtra("mrgs.notification.custom.text", resolveViewMap(context, customText).asJsonString());
        }

        final MRGSMap customTextStrings = notification.getCustomTextStrings();
        if (customTextStrings.size() > 0) {
            intent.putExtra("mrgs.notification.custom.text_strings", resolveTextStrings(context, customTextStrings).asJsonString());
        }

        // channels
        if (notification.getChannelId() != null) {
            // Each channel extra is written only when its value is non-null.
            intent.putExtra("MRGSLargeNotificationChannelId", notification.getChannelId());
        }
        if (notification.getChannelName() != null) {
            intent.putExtra("MRGSLargeNotificationChannelName", notification.getChannelName());
        }
        if (notification.getChannelGroupId() != null) {
            intent.putExtra("MRGSLargeNotificationChannelGroupId", notification.getChannelGroupId());
        }
        if (notification.getChannelGroupName() != null) {
            intent.putExtra("MRGSLargeNotificationChannelGroupName", notification.getChannelGroupName());
        }
        return intent;
    }
}
