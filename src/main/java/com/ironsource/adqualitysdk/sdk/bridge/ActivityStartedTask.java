package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

/**
 * Reports that an activity started, as its sibling ActivityDestroyedTask reports a destroyed one. The
 * started event's name is a hidden string that this tree does not hold, so the task can't run.
 */
final class ActivityStartedTask extends BridgeTask {
    private ActivityLifecycleListener owner;
    private Activity activity;

    ActivityStartedTask(ActivityLifecycleListener owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        throw new UnsupportedOperationException("the started event's name is a hidden string");
    }
}
