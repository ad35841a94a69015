/*
 * Static helpers that read device state: advertising and vendor ids filtered against
 * DeviceIdProvider.INVALID_IDS, an OpenUDID obtained by turning a callback into a blocking call
 * with a 15 second limit, the app's target SDK version, network reachability and the test-device
 * flag. The network and test-device checks report false when the underlying call throws.
 */
package games.my.mrgs.internal.p0;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.deviceid.AdvertisingIdManager;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;
import games.my.mrgs.internal.deviceid.VendorIdManager;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.optional.MRGSOptional;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helper class with collection of methods for getting some common info about device state.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceUtils
{
    static
    {
        // Runs MRGSOptional.init once, when the class is first loaded, before any helper here
        // runs.
        MRGSOptional.init();
    }

    /**
     * Null when the id is missing or listed in INVALID_IDS. hasAdvertisingId applies the same test.
     */
    @Nullable
    public static String getAdvertisingId()
    {
        String id = AdvertisingIdManager.getInstance().getId();
        if (id == null || DeviceIdProvider.INVALID_IDS.contains(id))
        {
            return null;
        }

        return id;
    }

    @WorkerThread
    @Nullable
    public static String getOpenUdidBlocking()
    {
        // The callable starts the callback-based OpenUDID request and then polls hasResult every
        // 100 ms. setResult writes result before the flag, and both fields are volatile, so a
        // thread that sees the flag also sees the value. A null delivered by the callback still
        // ends the wait.
        FutureTask<String> task = new FutureTask<>(new Callable<String>()
        {
            private volatile String result;
            private volatile boolean hasResult = false;
            private volatile boolean started = false;

            private void setResult(@Nullable String s)
            {
                this.result = s;
                hasResult = true;
            }

            @Override
            public String call() throws InterruptedException
            {
                // started ensures that repeated invocations issue only one request.
                if (!started)
                {
                    started = true;
                    MRGSDevice.getInstance().getOpenUDID(s -> setResult(s));
                }

                while (!hasResult) { Thread.sleep(100); }

                return result;
            }
        });

        try
        {
            // The callable runs on the shared background executor. The 15 second limit counts from
            // get(), so time spent queued on that executor uses part of it.
            BackgroundRunner.getExecutor().submit(task);
            // wait 15 seconds max
            return task.get(15, TimeUnit.SECONDS);
        }
        catch (ExecutionException | InterruptedException | TimeoutException e)
        {
            // Stops the polling, which would otherwise hold a background thread until the
            // callback fires.
            task.cancel(true);
            // Timeout, interruption and failures inside the callable all give null to the caller.
            MRGSLog.vp("DeviceUtils#getOpenUdidBlocking exception: " + e);
            return null;
        }
    }

    public static int getTargetSdkVersion(@NonNull Context context)
    {
        try
        {
            final PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Read from the installed package's ApplicationInfo. 0 is returned only when the
            // package cannot be found.
            return info.targetSdkVersion;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            MRGSLog.vp("DeviceUtils#getTargetVerion exception: " + e);
            return 0;
        }
    }

    /**
     * Same filtering as getAdvertisingId, applied to the vendor id.
     */
    @Nullable
    public static String getVendorId()
    {
        String id = VendorIdManager.getInstance().getId();
        if (id == null || DeviceIdProvider.INVALID_IDS.contains(id))
        {
            return null;
        }

        return id;
    }

    public static boolean hasAdvertisingId()
    {
        String id = AdvertisingIdManager.getInstance().getId();
        // Same test as getAdvertisingId, equivalent to getAdvertisingId() != null.
        return id != null && !DeviceIdProvider.INVALID_IDS.contains(id);
    }

    public static boolean hasVendorId()
    {
        String id = VendorIdManager.getInstance().getId();
        // Same test as getVendorId.
        return id != null && !DeviceIdProvider.INVALID_IDS.contains(id);
    }

    /**
     * @return true/false whether network is available
     */
    public static boolean hasNetwork()
    {
        try
        {
            // A reachability of 0 means no network, and any other value counts as available.
            return MRGSDevice.getInstance().getReachability() != 0;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isTestDevice()
    {
        try
        {
            // Any exception from the service is treated as not a test device.
            return MRGService.getInstance().isTestDevice();
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
