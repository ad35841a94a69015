/*
 * Obtains the Google App Set ID through a Play Services Task and caches it for the provider's
 * lifetime. fetchInfo guards a single lookup with double-checked locking. fetchAppSetId turns the
 * asynchronous Task into a blocking call: it runs a polling Callable on a private single-thread
 * executor and waits on it with a timeout. getInstance shares one provider, and getId and
 * isAvailable only read the cached value, returning null and false until a fetch has succeeded.
 */
package games.my.mrgs.internal.deviceid.vendor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GoogleVendorProvider implements DeviceIdProvider {

    private static volatile DeviceIdProvider instance;

    @NonNull
    public static DeviceIdProvider getInstance() {
        DeviceIdProvider local = instance;
        if (local == null) {
            synchronized (GoogleVendorProvider.class) {
                local = instance;
                if (local == null) {
                    local = new GoogleVendorProvider();
                    instance = local;
                }
            }
        }
        return local;
    }

    /**
     * One worker runs every poller this provider submits, one at a time, so concurrent lookups
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set once by fetchInfo. An exception during the lookup leaves it null, so a later call
     * retries.
     */
    private volatile Info vendorInfo = null;

    @VisibleForTesting
    GoogleVendorProvider() {
    }

    @Override
    public Info fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();
        Info local = vendorInfo;
        if (local == null) {
            synchronized (this) {
                local = vendorInfo;
                if (local == null) {
                    local = new GoogleVendorInfo(fetchAppSetId(context));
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
     * Must not run on a thread that has to stay responsive, because it can block for up to 15 s.
     * Its exceptions pass through fetchInfo unchanged.
     */
    @VisibleForTesting
    String fetchAppSetId(@NonNull Context context) throws Exception, NoClassDefFoundError {
        Task<AppSetIdInfo> task = AppSet.getClient(context).getAppSetIdInfo();
        // Keeping this FutureTask, rather than the Future that submit returns, gives the finally
        // block a handle it can cancel and interrupt.
        FutureTask<AppSetIdInfo> futureTask = new FutureTask<>(new AppSetIdTask(task));
        executor.submit(futureTask);
        // Waits at most 15 s: a timeout throws TimeoutException, and a failed task arrives as
        // ExecutionException wrapping its error. The poller is then cancelled so that it frees
        // the worker for later lookups.
        try {
            AppSetIdInfo info = futureTask.get(15, TimeUnit.SECONDS);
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
     * Adapts the Task to Callable by polling, so the result can be awaited with a plain timed
     * Future.get.
     */
    private static class AppSetIdTask implements Callable<AppSetIdInfo> {

        final Task<AppSetIdInfo> task;

        private AppSetIdTask(@NonNull Task<AppSetIdInfo> task) {
            this.task = task;
        }

        @Override
        public AppSetIdInfo call() throws Exception {
            // Checks every 500 ms, which is about 30 checks within the 15 s limit. After that,
            // cancel interrupts the sleep and ends the loop with InterruptedException.
            while (!task.isComplete()) {
                Thread.sleep(500);
            }
            if (task.isSuccessful()) {
                return task.getResult();
            } else {
                // A completed but unsuccessful Task rethrows its own exception. If it reports
                // none, IllegalStateException is thrown, so the future still fails instead of
                // yielding null.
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
     * Holds only the App Set ID. toString prints a fixed false for the tracking flag, so its text
     * carries the same fields as the advertising Info strings.
     */
    private final static class GoogleVendorInfo implements Info {

        private final String vendorId;

        private GoogleVendorInfo(@NonNull String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getId() {
            return vendorId;
        }

        @NonNull
        @Override
        public String toString() {
            return "GoogleVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + false +
                    '}';
        }
    }
}
