/*
 * Gives access to one shared users component, created lazily as a FileUsers instance with
 * double-checked locking on a volatile field. It declares operations on the current user and its
 * id, on login and logout, on sending user data and on marking cheaters.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.FileUsers;
import games.my.mrgs.utils.optional.MRGSOptional;

public abstract class MRGSUsers {
    private static volatile MRGSUsers instance = null;

    @NonNull
    public static MRGSUsers getInstance() {
        MRGSUsers localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSUsers.class) {
                // Re-read under the lock so a thread that waited here reuses the instance another
                // thread has just created.
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new FileUsers();
                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }

    @Nullable
    public abstract MRGSUser getCurrentUser();

    @Nullable
    public abstract String getCurrentUserId();

    public abstract String generateUserIdentifier();

    public abstract void setUserId(@Nullable String userId);

    public abstract void logoutCurrentUser();

    public abstract void sendUserJsonData(String userJsonString);

    public abstract void markUserAsCheater(int reason, int userSocialId);

    public abstract void markUserAsCheater(int reason, int userSocialId, String additionalInfo);

    /**
     * Non-null alternative to getCurrentUserId; MRGSPurchaseEvent reads it and substitutes an
     * empty string when no user is set.
     */
    @NonNull
    public abstract MRGSOptional<String> getCurrentUserIdOptional();
}
