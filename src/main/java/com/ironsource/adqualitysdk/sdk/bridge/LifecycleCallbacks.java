package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.app.Application;

/** The activity lifecycle plus the two events the SDK adds to it. */
abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public abstract void onActivityLongPress(Activity activity);

    public abstract void onActivityDefault(Activity activity);
}
