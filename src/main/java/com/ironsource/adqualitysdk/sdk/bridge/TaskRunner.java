package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The bridge's threads: the main thread, a pool, a serial queue and a scheduler. Delays are in milliseconds.
 * A null task (NativeCallFunctions.buildTask's answer to bad arguments, already reported) is skipped.
 */
final class TaskRunner {
    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "adquality-bridge");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(DAEMONS);
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(DAEMONS);
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(DAEMONS);

    private TaskRunner() {
    }

    /** Runs the task on the main thread. */
    static void post(Runnable task) {
        if (task == null) {
            return;
        }
        MAIN.post(task);
    }

    /** Runs the task on the main thread after the delay. */
    static void scheduleDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        MAIN.postDelayed(task, delayMillis);
    }

    /** Runs the task in the pool. */
    static void submit(Runnable task) {
        if (task == null) {
            return;
        }
        POOL.execute(task);
    }

    /** Runs the task after the tasks enqueued before it, one at a time. */
    static void enqueue(Runnable task) {
        if (task == null) {
            return;
        }
        QUEUE.execute(task);
    }

    /** Runs the task on the scheduler's thread. */
    static void schedule(Runnable task) {
        if (task == null) {
            return;
        }
        SCHEDULER.execute(task);
    }

    /** Runs the task on the scheduler's thread after the delay. */
    static void schedule(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        SCHEDULER.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
