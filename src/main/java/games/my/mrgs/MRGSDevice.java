package games.my.mrgs;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.DeviceInfo;
import games.my.mrgs.utils.optional.BiConsumer;

/**
 * Device info interface. Use this interface to get all devices properties and manage advertising id.
 */
public abstract class MRGSDevice
{
    
// ====================================================
// Callbacks and listeners

    /**
     * Callback to receive vendor id request result. See {@link MRGSDevice#getVendorId(Context, OnVendorIdCallback)}
     */
    public interface OnVendorIdCallback {
        /** Fired on success of obtaining Vendor ID */
        @MainThread
        void onSuccess(@Nullable String vendorId);

        /** Fired on Vendor ID request failure */
        @MainThread
        void onFailure(@NonNull Exception error);
    }

    /**
     * Callback to receive advertising id request result. See {@link MRGSDevice#retrieveGoogleAdvertisingId(AdvertisingIdCallback)}
     */
    public interface AdvertisingIdCallback {
        /** Fired on success of obtaining Advertisement ID */
        @MainThread
        void onSuccess(@NonNull String advertisingId);

        /** Fired on Advertisement ID request failure */
        @MainThread
        void onFailure(@NonNull Exception error);
    }

    /**
     * Callback to receive google account info. See {@link MRGSDevice#getGoogleAccountAsync(Activity, MRGSGoogleAccountListener)}
     */
    public interface MRGSGoogleAccountListener
    {
        /** Fired when google account info is received */
        void onGoogleAccountReceived(String token);
    }

    /**
     * Receives untyped info from getSendDictionary.
     */
    public interface Callback
    {
        void callback(Object info);
    }

    /**
     * Receives the result of getOpenUDID.
     */
    public interface CallbackOpenUDID
    {
        void result(String openUDID);
    }

// ====================================================
// Public Methods

    @NonNull
    public static MRGSDevice getInstance()
    {
        // Double-checked locking. The field is volatile so another thread never sees a partly
        // built instance, and only one DeviceInfo is ever created.
        if (instance == null)
        {
            synchronized (MRGSDevice.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        // Never null, because the instance is created on first use.
        return instance;
    }

    /**
     * Checks if device rooted.
     *
     * @return true if device is rooted, false otherwise
     */
    public abstract boolean isRooted();

    /**
     * Request to obtain device's Vendor ID.
     *
     * @param applicationContext Context to be used to get Vendor ID
     * @param callback Vendor ID value callback
     */
    public abstract void getVendorId(@NonNull Context applicationContext, @NonNull OnVendorIdCallback callback);

    /**
     * Checks if Vendor ID set. Can be used to determine
     * Vendor ID is already requested.
     *
     * @return true if Vendor ID set, false otherwise.
     */
    public abstract boolean hasVendorId();

    /**
     * Retrieves the known device's Advertising ID.
     *
     * @return Advertising ID or null
     */
    @Nullable
    public abstract String getAdvertisingId();

    /**
     * Checks if Advertising ID set. Can be used to determine
     * Advertising ID is already requested.
     *
     * @return true if Advertising ID set, false otherwise.
     */
    public abstract boolean isAdvertisingIdSet();

    /**
     * Request to obtain device's Advertising ID.
     *
     * @param applicationContext Context to be used to get Advertising ID
     * @param callback Advertising ID value callback
     */
    public abstract void getAdvertisingId(@NonNull Context applicationContext, @NonNull AdvertisingIdCallback callback);

    /**
     * Retrieves the network operator name.
     *
     * @return the name of the operator
     */
    public abstract String getCarrier();

    public abstract int getReachability();

    public abstract String getMacAddressWiFi();

    public abstract String getMacAddressWiFiMD5();

    @NonNull
    public abstract String getTimeZone();

    @NonNull
    public abstract String getPlatform();

    @NonNull
    public abstract String getSystemName();

    @NonNull
    public abstract String getSystemVersion();

    @NonNull
    public abstract String getModel();

    @NonNull
    public abstract String getName();

    @NonNull
    public abstract String getLanguage();

    public abstract String getHwMemoryUse();

    @NonNull
    public abstract String getHwMemoryMax();

    @NonNull
    public abstract String getBuildSerial();

    public abstract int getScreenWidth();

    public abstract int getScreenHeight();

    /**
     * @return Application width.
     */
    public abstract int getApplicationWidth();

    /**
     * @return Application height.
     */
    public abstract int getApplicationHeight();

    public abstract float getScreenDpiX();

    public abstract float getScreenDpiY();

    public abstract float getScreenScaleDensity();

    public abstract String getAndroidId();

    public abstract int getStatusBarHeight();

    public abstract String getCountry();

    /**
     * The result arrives as a pair of geo info and error.
     */
    public abstract void getGeoIpInfo(@NonNull BiConsumer<MRGSGeoIpInfo, MRGSError> callback);

    public abstract void getOpenUDID(CallbackOpenUDID callback);

    public abstract void getSendDictionary(@NonNull Callback callback);

    public abstract void openApplicationDetailsSettings(@NonNull Context applicationContext);

    @AnyThread
    public abstract void retrieveGoogleAdvertisingId(@NonNull AdvertisingIdCallback callback);

    public abstract void getGoogleAccountAsync(Activity activity, MRGSGoogleAccountListener listener);

// ====================================================
// Private fields

    private static volatile MRGSDevice instance = null;
}
