/*
 * Fetches the Google advertising ID once per process and caches it, so later calls reuse the first
 * result. getInstance hands out one shared provider, built lazily with double-checked locking.
 * fetchInfo does the blocking lookup through AdvertisingIdClient and stores the result in a
 * volatile field, which isAvailable and getId read without locking. Until fetchInfo has succeeded,
 * getId returns null and isAvailable returns false.
 */
package games.my.mrgs.internal.deviceid.advertising;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GoogleAdvertisingProvider implements DeviceIdProvider {

    /**
     * Volatile so that a thread skipping the lock in getInstance still sees a fully built
     * provider.
     */
    private static volatile DeviceIdProvider instance;

    @NonNull
    public static DeviceIdProvider getInstance() {
        DeviceIdProvider local = instance;
        if (local == null) {
            synchronized (GoogleAdvertisingProvider.class) {
                local = instance;
                if (local == null) {
                    local = new GoogleAdvertisingProvider();
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * Null until the first successful fetchInfo. After that it never changes, even if the stored
     * ID is null.
     */
    private volatile Info advertisingInfo = null;

    @VisibleForTesting
    GoogleAdvertisingProvider() {
    }

    /**
     * A failed lookup throws out of the lock before advertisingInfo is set, so the next call tries
     * again. The declared NoClassDefFoundError lets callers handle a runtime that lacks the Play
     * Services identifier classes.
     */
    @Override
    public Info fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        Info local = advertisingInfo;
        if (local == null) {
            // The second read under the lock stops two threads that both saw null from querying
            // the service twice.
            synchronized (this) {
                local = advertisingInfo;
                if (local == null) {
                    local = new GoogleAdvertisingInfo(AdvertisingIdClient.getAdvertisingIdInfo(context));
                    advertisingInfo = local;
                }
            }
        }
        return local;
    }

    @Override
    public boolean isAvailable() {
        // Reads only the cache and never starts a fetch, so it stays false until fetchInfo has
        // run.
        return advertisingInfo != null && advertisingInfo.getId() != null;
    }

    @Nullable
    @Override
    public String getId() {
        return advertisingInfo != null ? advertisingInfo.getId() : null;
    }

    /**
     * Immutable copy of the ID and the limit-ad-tracking flag, taken from the library result at
     * construction.
     */
    private static final class GoogleAdvertisingInfo implements Info {

        private final String id;
        private final boolean limitAdTracking;

        private GoogleAdvertisingInfo(@NonNull AdvertisingIdClient.Info info) {
            id = info.getId();
            limitAdTracking = info.isLimitAdTrackingEnabled();
        }

        @Override
        public String getId() {
            return id;
        }

        @NonNull
        @Override
        public String toString() {
            return "GoogleAdvertising.Info{" +
                    "advertisingId='" + id + '\'' +
                    ", isLimitAdTrackingEnabled=" + limitAdTracking +
                    '}';
        }
    }
}
