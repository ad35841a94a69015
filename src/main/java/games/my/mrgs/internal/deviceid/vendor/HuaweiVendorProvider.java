/*
 * Obtains the Huawei ODID through an HMS Task and caches it in the shared provider. fetchInfo
 * performs a single guarded lookup with double-checked locking. fetchOdid makes the asynchronous
 * Task blocking: a polling Callable runs on a private single-thread executor, and the caller waits
 * on it for at most 15 s. getId and isAvailable only inspect the cache, so they give null and
 * false until a lookup has succeeded.
 */
package games.my.mrgs.internal.deviceid.vendor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.support.api.opendevice.OdidResult;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiVendorProvider implements DeviceIdProvider {

    private static volatile DeviceIdProvider instance;

    @NonNull
    public static DeviceIdProvider getInstance() {
        DeviceIdProvider local = instance;
        if (local == null) {
            synchronized (HuaweiVendorProvider.class) {
                local = instance;
                if (local == null) {
                    local = new HuaweiVendorProvider();
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * A single worker thread runs the pollers, so two overlapping lookups run one after the other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Stays null until fetchOdid returns without throwing. After that it is fixed for the life of
     * the provider.
     */
    private volatile Info vendorInfo = null;

    @VisibleForTesting
    HuaweiVendorProvider() {
    }

    @Override
    public Info fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        Info local = vendorInfo;
        if (local == null) {
            synchronized (this) {
                local = vendorInfo;
                if (local == null) {
                    local = new HuaweiVendorInfo(fetchOdid(context));
                    vendorInfo = local;
                }
            }
        }
        return local;
    }

    @Override
    public boolean isAvailable() {
        return vendorInfo != null && vendorInfo.getId() != null;
    }

    /**
     * Can block the calling thread for up to 15 s. A TimeoutException or an ExecutionException
     * from the wait surfaces through fetchInfo, and nothing is cached in that case.
     */
    @VisibleForTesting
    String fetchOdid(@NonNull Context context) throws Exception {
        Task<OdidResult> task = OpenDevice.getOpenDeviceClient(context).getOdid();
        // Holding this FutureTask directly lets the finally block cancel and interrupt the poller
        // once the wait is over.
        FutureTask<OdidResult> futureTask = new FutureTask<>(new OdidTask(task));
        executor.submit(futureTask);
        // Blocks up to 15 s: timeout throws TimeoutException, a failed task comes back as
        // ExecutionException wrapping its error. The poller is then cancelled so that it frees
        // the worker for later lookups.
        try {
            OdidResult info = futureTask.get(15, TimeUnit.SECONDS);
            return info.getId();
        } finally {
            futureTask.cancel(true);
        }
    }

    @Nullable
    @Override
    public String getId() {
        return vendorInfo != null ? vendorInfo.getId() : null;
    }

    /**
     * Turns the HMS Task into a Callable by polling its completion state, which allows a timed
     * Future.get on it.
     */
    private static class OdidTask implements Callable<OdidResult> {

        final Task<OdidResult> task;

        private OdidTask(@NonNull Task<OdidResult> task) {
            this.task = task;
        }

        @Override
        public OdidResult call() throws Exception {
            // Sleeps 500 ms between checks, so a 15 s wait covers roughly 30 checks. Cancellation
            // interrupts the sleep and ends the loop.
            while (!task.isComplete()) {
                Thread.sleep(500);
            }
            if (task.isSuccessful()) {
                return task.getResult();
            } else {
                // A failed Task rethrows its stored exception. When none is stored,
                // IllegalStateException makes the future fail instead of returning a null result.
                Exception e = task.getException();
                if (e != null) {
                    throw e;
                } else {
                    throw new IllegalStateException();
                }
            }
        }
    }

    /**
     * Carries just the ODID. toString prints a constant false for the tracking flag, which keeps
     * its format aligned with the advertising Info output.
     */
    private final static class HuaweiVendorInfo implements Info {

        private final String vendorId;

        private HuaweiVendorInfo(@NonNull String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getId() {
            return vendorId;
        }

        @NonNull
        @Override
        public String toString() {
            return "HuaweiVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + false +
                    '}';
        }
    }
}
