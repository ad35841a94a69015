/*
 * Keeps enabled flags for local and remote notifications in memory and mirrors them into
 * CryptoUtils preferences, along with the small and large icon names. A notify-system code selects
 * which flag an enable, disable or query call affects. Both flags start as true and reflect stored
 * values only after loadState runs.
 */
package games.my.mrgs.notifications.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.CryptoUtils;

class PushPreferences {

    private boolean localPushEnabled = true;
    private boolean pushNotificationsEnabled = true;


    /**
     * Both flags are written on every change, even when only one of them was altered.
     */
    private void applyState(int pushNotifySystem, boolean state) {
        // 2 selects local notifications, 3 remote ones, anything else both
        switch (pushNotifySystem) {
            case 2:
                localPushEnabled = state;
                break;
            case 3:
                pushNotificationsEnabled = state;
                break;
            default:
                localPushEnabled = state;
                pushNotificationsEnabled = state;
        }

        persistState();
    }

    private void persistState() {
        CryptoUtils.putBooleanPref(Strings.LOCAL_PREF, localPushEnabled);
        CryptoUtils.putBooleanPref(Strings.REMOTE_PREF, pushNotificationsEnabled);
    }

    void disable(int pushNotifySystem) {
        applyState(pushNotifySystem, false);
    }

    void enable(int pushNotifySystem) {
        applyState(pushNotifySystem, true);
    }

    /**
     * Returns null when no large icon name has been stored.
     */
    @Nullable
    String getLargeIcon() {
        return CryptoUtils.getStringPref(Strings.LARGE_ICON_PREF, null);
    }

    @Nullable
    String getSmallIcon() {
        return CryptoUtils.getStringPref(Strings.SMALL_ICON_PREF, null);
    }

    /**
     * For any code other than 2 or 3, this returns true only when both kinds are enabled. For
     * example, local on and remote off gives false for code 1.
     */
    boolean isEnabledFor(int pushNotifySystem) {
        switch (pushNotifySystem) {
            case 2:
                return localPushEnabled;
            case 3:
                return pushNotificationsEnabled;
            default:
                return localPushEnabled && pushNotificationsEnabled;
        }
    }


    /**
     * The argument is inverted before being used as the default, so loadState(false) reads a
     * missing preference as enabled and loadState(true) reads it as disabled.
     */
    void loadState(boolean defaultState) {
        localPushEnabled = CryptoUtils.getBooleanPref(Strings.LOCAL_PREF, !defaultState);
        pushNotificationsEnabled = CryptoUtils.getBooleanPref(Strings.REMOTE_PREF, !defaultState);
    }

    void setLargeIcon(@NonNull String loadedLargeIcon) {
        CryptoUtils.putStringPref(Strings.LARGE_ICON_PREF, loadedLargeIcon);
    }

    void setSmallIcon(@NonNull String loadedSmallIcon) {
        CryptoUtils.putStringPref(Strings.SMALL_ICON_PREF, loadedSmallIcon);
    }

    private interface Strings {
        String LARGE_ICON_PREF = "MRGSPushNotifications.LARGE_ICON";
        String LOCAL_PREF = "MRGSLocalPushService.STATE";
        String REMOTE_PREF = "MRGSPushNotifications.STATE";
        String SMALL_ICON_PREF = "MRGSPushNotifications.SMALL_ICON";
    }
}
