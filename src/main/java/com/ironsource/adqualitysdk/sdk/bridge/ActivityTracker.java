/*
 * Keeps a weak reference to the activity that resumed last, and reports each resumed or destroyed
 * activity's window root to the OverlayRegistry as attached or detached. The reference is swapped
 * under the instance's lock. The registry is called after that lock is released. Only the resume
 * and destroy callbacks do anything.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: keeps the one in front and hands each shown activity's window root to
 * the OverlayRegistry. The host registers it with its Application.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    /**
     * A weak reference lets an activity held here still be garbage-collected, so getActivity may
     * return null.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    synchronized Activity getActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            current = new WeakReference<>(activity);
        }
        // This call sits outside the synchronized block, so a thread in getActivity does not wait
        // for the registry's work.
        OverlayRegistry.getInstance().attached(activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            // The reference is cleared only if it still points at this activity. For example, if A
            // resumes, then B resumes, then A is destroyed, B stays current.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
        }
        OverlayRegistry.getInstance().detached(activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
