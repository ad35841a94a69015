/*
 * Resolves one stable device identifier and caches it in memory and in OpenUdidStorage. Lookups
 * run on a single-thread executor, so requests are served one at a time and later ones see what
 * earlier ones set. Sources are tried in this order: the in-memory value, the stored value, the
 * advertising id, the vendor id, and finally a local id from getDeviceId. AdvertisingIdManager and
 * VendorIdManager must be initialized first, or the lookup reports null.
 */
package games.my.mrgs.internal.deviceid;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OpenUdidManager {

    private static final String TAG = "f";

    /**
     * Base delay for timeout retries in fetchId: the n-th retry waits n times this, so 3, 6 and 9
     * seconds.
     */
    private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
    private static OpenUdidManager instance = null;

    /* executor for thread safe openUDID requests*/
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /* local storage */
    private final OpenUdidStorage storage = new OpenUdidStorage();

    /**
     * Volatile because getOpenUdid reads it on the caller's thread while the executor thread
     * writes it.
     */
    private volatile String openUdid;

    /**
     * Null until setPlatform is called. Null, or any value other than FACEBOOK_CLOUD, makes
     * getDeviceId use the OpenUdid preference.
     */
    @Nullable
    private MRGSPlatform platform;

    private OpenUdidManager() {}

    private void notifyConsumer(@NonNull final Consumer<String> consumer,
                                @Nullable final String id,
                                final boolean onMainThread) {
        // A request made on the main thread gets its answer posted back to the main thread instead
        // of running on the executor thread.
        if (onMainThread) {
            BackgroundRunner.runOnMainThread(() -> consumer.accept(id));
        } else {
            consumer.accept(id);
        }
    }

    @NonNull
    private String getOrCreateFbid() {
        // Created once as a random UUID and kept in CryptoUtils preferences, so later calls return
        // the same value.
        String fbid = CryptoUtils.getStringPref("fbid", null);
        if (fbid == null) {
            fbid = UUID.randomUUID().toString();
            CryptoUtils.putStringPref("fbid", fbid);
        }
        return fbid;
    }

    @NonNull
    private String getAndroidId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @NonNull
    public static OpenUdidManager getInstance() {
        OpenUdidManager result = instance;
        if (result == null) {
            synchronized (OpenUdidManager.class) {
                result = instance;
                if (result == null) {
                    result = new OpenUdidManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    private void retrieveOpenUdid(@NonNull final Context context,
                                  @NonNull final Consumer<String> consumer) {
        // Read here on the calling thread, because inside the executor task it would always be
        // false.
        final boolean onMainThread = BackgroundRunner.isMainThread();
        executor.submit(() -> {
            // Checked again inside the task, because a lookup queued earlier may have set the
            // value after getOpenUdid checked it.
            if (openUdid != null) {
                notifyConsumer(consumer, openUdid, onMainThread);
                return;
            }
            final String localOpenUdid = storage.read();
            if (localOpenUdid != null && !DeviceIdProvider.INVALID_IDS.contains(localOpenUdid)) {
                openUdid = localOpenUdid;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was restored from storage: " + openUdid);
                notifyConsumer(consumer, openUdid, onMainThread);
                return;
            }
            if (!AdvertisingIdManager.isInitialized() || !VendorIdManager.isInitialized()) {
                MRGSLog.error(TAG +
                        "#retrieveOpenUDID, return null, because MRGService wasn't initialized");
                notifyConsumer(consumer, null, onMainThread);
                return;
            }
            // Each fetchId call can block through three timeout retries before it returns null.
            final String adId = fetchId(context, AdvertisingIdManager.getInstance(), 0);
            if (StringUtils.isValidId(adId) && !DeviceIdProvider.INVALID_IDS.contains(adId)) {
                openUdid = adId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from advertising id: " + openUdid);
                storage.write(openUdid);
                notifyConsumer(consumer, openUdid, onMainThread);
                return;
            }
            final String vendorId = fetchId(context, VendorIdManager.getInstance(), 0);
            if (StringUtils.isValidId(vendorId) && !DeviceIdProvider.INVALID_IDS.contains(vendorId)) {
                openUdid = vendorId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from vendor id: " + openUdid);
                storage.write(openUdid);
                notifyConsumer(consumer, openUdid, onMainThread);
                return;
            }
            // This fallback is not written to storage; getDeviceId keeps it in CryptoUtils
            // preferences instead. The value is stable, but a new process asks the providers
            // again.
            openUdid = getDeviceId(context);
            MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from device id: " + openUdid);
            notifyConsumer(consumer, openUdid, onMainThread);
        });
    }

    @NonNull
    public String getDeviceId(@NonNull Context context) {
        if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return getOrCreateFbid();
        } else {
            return getOrCreateOpenUdid(context);
        }
    }

    @NonNull
    public String getOrCreateOpenUdid(@NonNull Context context) {
        String openUdidPref = CryptoUtils.getStringPref("OpenUdid", null);
        if (openUdidPref == null) {
            String androidId = getAndroidId(context);
            // A random UUID replaces the Android id when it equals this fixed value or is shorter
            // than 15 characters. For example, a missing id reads as an empty string of length 0
            // and is replaced.
            if (androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
                androidId = UUID.randomUUID().toString();
            }
            openUdidPref = androidId;
            CryptoUtils.putStringPref("OpenUdid", androidId);
        }
        return openUdidPref;
    }

    @AnyThread
    public void getOpenUdid(@NonNull Context context, @NonNull Consumer<String> consumer) {
        // When a value is cached, the consumer runs at once on whatever thread called this.
        // Otherwise the answer arrives later through the executor.
        if (openUdid != null) {
            consumer.accept(openUdid);
        } else {
            retrieveOpenUdid(context, consumer);
        }
    }

    public void setPlatform(@Nullable MRGSPlatform platform) {
        this.platform = platform;
    }

    @Nullable
    @VisibleForTesting
    String fetchId(@NonNull Context context, @NonNull DeviceIdProvider provider, int attemptNo) {
        final String providerName = provider.getClass().getSimpleName();
        try {
            DeviceIdProvider.IdResult result = provider.fetchInfo(context);
            return result.getId();
        } catch (TimeoutException e) {
            // Timeouts are retried: attemptNo goes 0→1→2→3, so the provider is asked at most four
            // times, with sleeps of 3, 6 and 9 seconds. A fourth timeout is logged and yields
            // null.
            if (attemptNo < 3) {
                int nextAttemptNo = attemptNo + 1;
                BackgroundRunner.sleep(RETRY_DELAY_MS * nextAttemptNo);
                return fetchId(context, provider, nextAttemptNo);
            }
            MRGSLog.error(providerName + " Couldn't retrieve id, because of timeout", e);
        } catch (Exception e) {
            // Other failures are not retried; they are logged and fall through to return null.
            MRGSLog.error(providerName + " Couldn't retrieve id", e);
        } catch (NoClassDefFoundError error) {
            MRGSLog.error(providerName + " don't have dependencies", error);
        }
        return null;
    }
}
