/*
 * Reads the stored GDPR hash key string from preferences and wraps it in an optional, which is
 * empty when the gdpr_hash_key entry has never been written.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.PreferencesHelper;
import games.my.mrgs.utils.optional.MRGSOptional;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GdprHashStorage {

    @NonNull
    public static MRGSOptional<String> getGdprHashKey() {
        String hashKey = PreferencesHelper.getPreferences("").getString("gdpr_hash_key", null);
        return MRGSOptional.ofNullable(hashKey);
    }

}
