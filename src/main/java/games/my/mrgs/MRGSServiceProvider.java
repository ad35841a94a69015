/*
 * Lazily creates one process-wide provider of project, SDK, user, device and session ids, and
 * declares those getters for subclasses.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.ApplicationInfoProvider;

/**
 * Application facts for the request queues. The only implementation is ApplicationInfoProvider,
 * created on first use.
 */
public abstract class MRGSServiceProvider {

    private static volatile MRGSServiceProvider instance;

    @NonNull
    public static MRGSServiceProvider getInstance() {
        // The volatile field is read once into a local for the fast path; the second null check
        // inside the lock stops two threads that both saw null from each building a provider.
        MRGSServiceProvider local = instance;
        if (local == null) {
            synchronized (MRGSServiceProvider.class) {
                local = instance;
                if (local == null) {
                    local = new ApplicationInfoProvider();
                    instance = local;
                }
            }
        }
        return local;
    }

    @NonNull
    public abstract String getProjectId();

    @NonNull
    public abstract String getSdkVersion();

    /**
     * User and session ids may be null, unlike the other three values.
     */
    @Nullable
    public abstract String getUserId();

    @NonNull
    public abstract String getDeviceId();

    @Nullable
    public abstract String getSessionId();
}
