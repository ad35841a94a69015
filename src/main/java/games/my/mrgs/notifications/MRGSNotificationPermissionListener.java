package games.my.mrgs.notifications;

/**
 * Gets the outcome of the POST_NOTIFICATIONS request (or the current state where none is needed).
 */
public interface MRGSNotificationPermissionListener {
    void onGrandNotificationsResult(boolean isGrand);
}
