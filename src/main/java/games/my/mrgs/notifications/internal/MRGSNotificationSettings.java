package games.my.mrgs.notifications.internal;

/**
 * State of the notification permission, as given by MRGSNotificationCenter.getNotificationSettings().
 */
public interface MRGSNotificationSettings {

    enum AuthorizationStatus {
        NOT_DETERMINED,
        AUTHORIZED,
        DENIED
    }

    boolean canRequestPermission();

    AuthorizationStatus getAuthorizationStatus();
}
