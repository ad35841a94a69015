/*
 * Picks the vendor-id provider for the current platform and forwards DeviceIdProvider calls to it,
 * in the same way as AdvertisingIdManager. The shared instance is created lazily. init must run
 * before fetchInfo, because the provider field is null until then, and it starts a background
 * fetch so the id can load early. Before init, isAvailable is false and getId is null.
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
import games.my.mrgs.internal.deviceid.vendor.GoogleVendorProvider;
import games.my.mrgs.internal.deviceid.vendor.HuaweiVendorProvider;
import games.my.mrgs.utils.BackgroundRunner;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VendorIdManager implements DeviceIdProvider {

    private static final String TAG = "h";

    private static VendorIdManager instance = null;

    @Nullable
    private DeviceIdProvider provider;

    /**
     * Only ANDROID and HUAWEI get a real provider. Every other platform, FACEBOOK_CLOUD included,
     * gets the no-op provider, which is never available and yields a null id.
     */
    @NonNull
    private static DeviceIdProvider createProvider(@NonNull MRGSPlatform platform) {
        if (platform == MRGSPlatform.ANDROID) {
            return GoogleVendorProvider.getInstance();
        } else if (platform == MRGSPlatform.HUAWEI) {
            return HuaweiVendorProvider.getInstance();
        } else {
            return new NoopDeviceIdProvider();
        }
    }

    @VisibleForTesting
    VendorIdManager() {}

    @NonNull
    public static DeviceIdProvider getInstance() {
        // Checked once without the lock and again inside it, so only one instance is ever created.
        VendorIdManager result = instance;
        if (result == null) {
            synchronized (VendorIdManager.class) {
                result = instance;
                if (result == null) {
                    result = new VendorIdManager();
                    instance = result;
                }
            }
        }
        return result;
    }

    public static void init(@NonNull MRGSPlatform platform) {
        MRGSLog.function();
        VendorIdManager manager = (VendorIdManager) getInstance();
        manager.provider = createProvider(platform);
        manager.requestIdUpdate();
    }

    /**
     * Reports only that init has set a provider, not that an id was fetched.
     */
    public static boolean isInitialized() {
        return ((VendorIdManager) getInstance()).provider != null;
    }

    private void requestIdUpdate() {
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The result is dropped. Any Throwable from a missing or failing provider is only
                // logged with its message.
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
