/*
 * Lifecycle hooks a module may implement; ModuleManager passes each created, resumed, paused and
 * stopped activity to every loaded module that implements this interface.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ActivityCallbacks {
    void onActivityCreated(@NonNull Activity activity);
    void onActivityPaused(@NonNull Activity activity);
    void onActivityResumed(@NonNull Activity activity);
    void onActivityStopped(@NonNull Activity activity);
}
