/*
 * Holds the process-wide tracker. getInstance lazily creates one ActivityTracker under a class
 * lock with double-checked null tests. Callers attach a Listener for activity start and stop
 * events through setListener.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ActivityTrackerBase {

	private static ActivityTrackerBase instance;

	public static ActivityTrackerBase getInstance() {
		if (instance == null) {
			synchronized (ActivityTrackerBase.class) {
				if (instance == null) {
					instance = new ActivityTracker();
				}
			}
		}
		return instance;
	}

	public interface Listener {

		void onActivityStarted(@NonNull Activity activity);

		void onActivityStopped(@NonNull Activity activity);

	}

	public abstract void setListener(@Nullable Listener listener);

}
