package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Base of modules that follow the activity lifecycle; each callback does nothing unless
 * overridden.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MRGSLifecycleModule implements Module, ActivityCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
