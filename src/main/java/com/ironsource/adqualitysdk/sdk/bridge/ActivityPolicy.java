package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

/**
 * Where TouchOverlay may watch touches: an activity's window gets a see-through overlay; a window of no
 * activity gets its views' touch listeners wrapped instead.
 */
final class ActivityPolicy {
    private static ActivityPolicy instance;

    private ActivityPolicy() {
    }

    static synchronized ActivityPolicy getInstance() {
        if (instance == null) {
            instance = new ActivityPolicy();
        }
        return instance;
    }

    boolean isAllowed(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    boolean isListenerBindingAllowed(Activity activity) {
        return activity == null;
    }
}
