/*
 * Immutable value implementing MRGSNotificationSettings, holding an authorization status and
 * whether permission can be requested.
 */
package games.my.mrgs.notifications.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NotificationSettingsImpl implements MRGSNotificationSettings {
    private final AuthorizationStatus authorizationStatus;
    private final boolean canRequestPermission;

    /**
     * Both values are fixed at construction; a null status is stored and printed as is.
     */
    public NotificationSettingsImpl(AuthorizationStatus authorizationStatus, boolean canRequestPermission) {
        this.authorizationStatus = authorizationStatus;
        this.canRequestPermission = canRequestPermission;
    }

    @Override
    public boolean canRequestPermission() {
        return canRequestPermission;
    }

    @Override
    public AuthorizationStatus getAuthorizationStatus() {
        return authorizationStatus;
    }

    /**
     * Puts both fields on one line for logging.
     */
    @NonNull
    @Override
    public String toString() {
        return "MRGSNotificationSettings" +
                " authorization status: " + authorizationStatus +
                ", " +
                "can request permission: " + canRequestPermission;
    }
}
