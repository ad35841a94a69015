/*
 * Reports push notification clicks and deliveries through MRGSTransferManager. While no project ID
 * is set, it instead stores the notification ID in the pushNotifications shared preferences, using
 * separate click and pending keys that can later be checked, read and cleared. Each key holds a
 * single ID, so a newer event overwrites an older one. Every preference access first checks the
 * global app context; without it, reads return 0 or false, and writes and clears do nothing.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSTransferManager;

class PushEventTracker {

    private final static String logTag = "o";

    /**
     * Returns 0 both when there is no context and when nothing is stored; use
     * hasClickNotificationId to tell a stored 0 from absence.
     */
    static long getClickNotificationId() {
        if (MRGService.getAppContext() != null) {
            return getPreferences().getLong("click.notificationId", 0);
        } else {
            return 0;
        }
    }

    static long getPendingNotificationId() {
        if (MRGService.getAppContext() != null) {
            return getPreferences().getLong("pending.notificationId", 0);
        } else {
            return 0;
        }
    }

    static boolean hasClickNotificationId() {
        return MRGService.getAppContext() != null &&
                getPreferences().contains("click.notificationId");
    }

    static boolean hasPendingNotificationId() {
        return MRGService.getAppContext() != null &&
                getPreferences().contains("pending.notificationId");
    }

    /**
     * Dereferences the app context directly, so each caller checks MRGService.getAppContext() for
     * null before calling.
     */
    private static SharedPreferences getPreferences() {
        return MRGService.getAppContext().getSharedPreferences("pushNotifications", Context.MODE_PRIVATE);
    }

    static void clearClickNotificationId() {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .remove("click.notificationId")
                    .apply();
        }
    }

    static void clearPendingNotificationId() {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .remove("pending.notificationId")
                    .apply();
        }
    }

    /**
     * apply() writes to disk asynchronously, but a read right after it already sees the new value
     * in memory.
     */
    private static void saveClickNotificationId(long id) {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .putLong("click.notificationId", id)
                    .apply();

        }
    }

    private static void savePendingNotificationId(long id) {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .putLong("pending.notificationId", id)
                    .apply();
        }
    }

    /**
     * When the project ID is null or empty, the ID is only saved in the click slot. Otherwise a
     * clickPushNotification action is sent with the ID under pushArtikulId.
     */
    static void trackClick(long id) {
        if (TextUtils.isEmpty(MRGSServiceProvider.getInstance().getProjectId())) {
            MRGSLog.d(logTag + " save clickPushNotification with id: " + id);
            saveClickNotificationId(id);
        } else {
            MRGSMap message = new MRGSMap();

            message.put("GET", new MRGSMap("action", "clickPushNotification"));

            message.put("POST", new MRGSMap("pushArtikulId", id));
            MRGSLog.d(logTag + " send clickPushNotification with id: " + id);
            MRGSTransferManager.send(message);
        }
    }

    /**
     * Uses the same split as trackClick, with the PushNotificationDidDelivered action and the
     * pending slot.
     */
    static void trackDelivered(long id) {
        if (TextUtils.isEmpty(MRGSServiceProvider.getInstance().getProjectId())) {
            MRGSLog.d(logTag + " save PushNotificationDidDelivered with id: " + id);
            savePendingNotificationId(id);
        } else {
            MRGSMap message = new MRGSMap();

            message.put("GET", new MRGSMap("action", "PushNotificationDidDelivered"));

            message.put("POST", new MRGSMap("pushArtikulId", id));
            MRGSLog.d(logTag + " send PushNotificationDidDelivered with id: " + id);
            MRGSTransferManager.send(message);
        }
    }
}
