package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

/** Hears the activities' lifecycle; each listener overrides the events it needs. */
interface ActivityCallbacks {
    default void onActivityStarted(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onActivityShown(Activity activity) {
    }

    default void onActivityHidden(Activity activity) {
    }
}
