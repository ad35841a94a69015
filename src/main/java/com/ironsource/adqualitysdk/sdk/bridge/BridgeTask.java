package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * A task of the bridge. A subclass overrides run(), or one of its hooks: run() calls execute(), which
 * calls refresh(). What a hook throws is logged, so that it does not end the thread that runs the task.
 */
abstract class BridgeTask implements Runnable {

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger.logException("Task", getClass().getName(), e);
        }
    }

    public void execute() throws Exception {
        refresh();
    }

    public void refresh() throws Exception {
    }
}
