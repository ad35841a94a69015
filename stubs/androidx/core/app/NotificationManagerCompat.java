// Stands in for androidx.core's NotificationManagerCompat (an AAR); hands on to the framework's NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

public final class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(NotificationManager manager) {
        this.manager = manager;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public boolean areNotificationsEnabled() {
        return manager.areNotificationsEnabled();
    }

    /**
     * This stub calls the framework's channel methods directly, so below API 26 they fail here,
     * whereas androidx skips channel calls on those releases and returns empty lists.
     */
    public void createNotificationChannel(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    public void createNotificationChannelGroup(NotificationChannelGroup group) {
        manager.createNotificationChannelGroup(group);
    }

    public void deleteNotificationChannel(String channelId) {
        manager.deleteNotificationChannel(channelId);
    }

    public void deleteNotificationChannelGroup(String groupId) {
        manager.deleteNotificationChannelGroup(groupId);
    }

    public List<NotificationChannel> getNotificationChannels() {
        return manager.getNotificationChannels();
    }

    public List<NotificationChannelGroup> getNotificationChannelGroups() {
        return manager.getNotificationChannelGroups();
    }

    public void notify(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
