/*
 * Stores a single push token under the pushToken key in the pushNotifications shared preferences,
 * the same file PushEventTracker uses. Without a global app context, saves and clears do nothing
 * and reads return an empty optional.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.utils.optional.MRGSOptional;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PushTokenStorage {


    public static void clearToken() {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .remove("pushToken")
                    .apply();
        }
    }

    /**
     * With a context, the optional is always present, and an unsaved token comes back as an empty
     * string. Callers therefore also check for emptiness, as PushTokenManager does.
     */
    public static MRGSOptional<String> getToken() {
        if (MRGService.getAppContext() != null) {
            return MRGSOptional.of(getPreferences().getString("pushToken", ""));
        } else {
            return MRGSOptional.empty();
        }
    }

    private static SharedPreferences getPreferences() {
        return MRGService.getAppContext().getSharedPreferences("pushNotifications", Context.MODE_PRIVATE);
    }

    public static void saveToken(String value) {
        if (MRGService.getAppContext() != null) {
            getPreferences()
                    .edit()
                    .putString("pushToken", value)
                    .apply();
        }
    }
}
