package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of background threads or on the main thread.
 */
public final class BackgroundRunner {

    /**
     * Grows as needed, so a task that blocks waiting on another task never starves it.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MRGSBackgroundRunner");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundRunner() {}

    @NonNull
    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInBackground(@NonNull Runnable runnable) {
        execute(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnUiThread(@NonNull Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * An interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
