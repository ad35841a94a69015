package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.AsyncTask;

final class AsyncExecutor {
    private AsyncExecutor() {
    }

    /** Runs the task in AsyncTask's pool, so that tasks don't wait for each other. */
    @SuppressWarnings("deprecation")
    static void execute(AsyncTask<Object, ?, ?> task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
