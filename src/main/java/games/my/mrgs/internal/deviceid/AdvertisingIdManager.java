/*
 * Picks the advertising-id provider for the current platform and forwards DeviceIdProvider calls
 * to it, so OpenUdidManager can query one object on any platform. The single shared instance is
 * created lazily. init must run before fetchInfo, because the provider field stays null until
 * then. init also starts a background fetch so the provider can load its id early. Before init,
 * isAvailable returns false and getId returns null.
 */
package games.my.mrgs.internal.deviceid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.deviceid.advertising.GoogleAdvertisingProvider;
import games.my.mrgs.internal.deviceid.advertising.HuaweiAdvertisingProvider;
import games.my.mrgs.utils.BackgroundRunner;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertisingIdManager implements DeviceIdProvider {

    private static final String TAG = "c";

    private static AdvertisingIdManager instance = null;

    @Nullable
    private DeviceIdProvider provider;

    /**
     * Any platform not named here, ANDROID included, gets the Google provider. VendorIdManager
     * does the opposite and gives unlisted platforms the no-op provider.
     */
    @NonNull
    private static DeviceIdProvider createProvider(@NonNull MRGSPlatform platform) {
        if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiAdvertisingProvider.getInstance();
        } else if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return new NoopDeviceIdProvider();
        } else {
            return GoogleAdvertisingProvider.getInstance();
        }
    }

    @VisibleForTesting
    AdvertisingIdManager() {}

    @NonNull
    public static DeviceIdProvider getInstance() {
        // Double-checked creation: the unlocked read skips the lock once the instance exists, and
        // the second read inside the lock stops two threads from each creating one.
        AdvertisingIdManager result = instance;
        if (result == null) {
            synchronized (AdvertisingIdManager.class) {
                result = instance;
                if (result == null) {
                    result = new AdvertisingIdManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Calling init again replaces the provider and starts another background fetch.
     */
    public static void init(@NonNull MRGSPlatform platform) {
        MRGSLog.function();
        AdvertisingIdManager manager = (AdvertisingIdManager) getInstance();
        manager.provider = createProvider(platform);
        manager.requestIdUpdate();
    }

    public static boolean isInitialized() {
        return ((AdvertisingIdManager) getInstance()).provider != null;
    }

    private void requestIdUpdate() {
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The fetched result is discarded, because the call only warms the provider. Any
                // Throwable, including a missing-class error, is logged with its message and not
                // rethrown on the background thread.
                try {
                    final Context context = MRGService.getAppContext();
                    fetchInfo(context);
                } catch (Throwable t) {
                    MRGSLog.vp(TAG + "couldn't update, cause: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public IdResult fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        return provider.fetchInfo(context);
    }

    @Override
    public boolean isAvailable() {
        return provider != null && provider.isAvailable();
    }

    @Nullable
    @Override
    public String getId() {
        return provider != null ? provider.getId() : null;
    }
}
