/*
 * Keeps the open udid in its own preferences file and, on read, moves a value found under the
 * older key to the current key.
 */
package games.my.mrgs.internal.deviceid;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.PreferencesHelper;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class OpenUdidStorage {

    @NonNull
    private SharedPreferences getPrefs() {
        return PreferencesHelper.getPreferences("open_udid_cache");
    }

    @Nullable
    private String readLegacyValue(@NonNull SharedPreferences sp) {
        // Support old storage, when we stored openUdid as value for ''
        final String value = sp.getString("", null);
        if (value != null) {
            write(value);
        }
        return value;
    }

    @Nullable
    String read() {
        SharedPreferences sp = getPrefs();
        // When the current key has no value, the legacy entry is read and, if present, copied to
        // the current key so later reads find it directly. The legacy entry itself is left in
        // place.
        String value = sp.getString("openUdid", null);
        if (value == null) {
            value = readLegacyValue(sp);
        }
        return value;
    }

    void write(String openUdid) {
        getPrefs()
                .edit()
                .putString("openUdid", openUdid)
                .apply();
    }
}
