/*
 * Fetches the Huawei Mobile Services advertising ID once and caches it for the lifetime of the
 * shared provider. getInstance creates that provider lazily under a class lock with a double null
 * check. fetchInfo makes the one AdvertisingIdClient call and stores the wrapped result in a
 * volatile field. getId and isAvailable read that field without locking, so they report null and
 * false until a fetch has completed.
 */
package games.my.mrgs.internal.deviceid.advertising;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiAdvertisingProvider implements DeviceIdProvider {

    /**
     * Volatile so that the unlocked first read in getInstance never sees a half-built object.
     */
    private static volatile DeviceIdProvider instance;

    @NonNull
    public static DeviceIdProvider getInstance() {
        DeviceIdProvider local = instance;
        if (local == null) {
            synchronized (HuaweiAdvertisingProvider.class) {
                local = instance;
                if (local == null) {
                    local = new HuaweiAdvertisingProvider();
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * Written at most once, by a successful fetchInfo. A cached Info with a null ID stays cached,
     * and isAvailable stays false for it.
     */
    private volatile Info advertisingInfo = null;

    @VisibleForTesting
    HuaweiAdvertisingProvider() {
    }

    /**
     * If the HMS call throws, the field is left null and the exception reaches the caller, so a
     * later call retries. NoClassDefFoundError is declared for a runtime without the HMS
     * identifier classes.
     */
    @Override
    public Info fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        Info local = advertisingInfo;
        if (local == null) {
            // Rechecking inside the lock means that only one of several racing threads performs
            // the lookup.
            synchronized (this) {
                local = advertisingInfo;
                if (local == null) {
                    local = new HuaweiAdvertisingInfo(AdvertisingIdClient.getAdvertisingIdInfo(context));
                    advertisingInfo = local;
                }
            }
        }
        return local;
    }

    @Override
    public boolean isAvailable() {
        // Pure cache check: calling it before fetchInfo always yields false.
        return advertisingInfo != null && advertisingInfo.getId() != null;
    }

    @Nullable
    @Override
    public String getId() {
        return advertisingInfo != null ? advertisingInfo.getId() : null;
    }

    /**
     * Holds the ID and the limit-ad-tracking flag copied from the HMS result, and is never
     * modified afterwards.
     */
    private static final class HuaweiAdvertisingInfo implements Info {

        private final String id;
        private final boolean limitAdTracking;

        private HuaweiAdvertisingInfo(@NonNull AdvertisingIdClient.Info info) {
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
            return "HuaweiAdvertising.Info{" +
                    "advertisingId='" + id + '\'' +
                    ", isLimitAdTrackingEnabled=" + limitAdTracking +
                    '}';
        }
    }
}
