/*
 * Forwards activity start and stop events from the application's lifecycle callbacks to one
 * Listener, once registerCallbacks has been called with the Application. A start that arrives
 * while no listener is set is held as the pending activity and replayed when setListener installs
 * a listener. A stop with no listener is only logged and then lost. Only the latest unhandled
 * start survives, because each one overwrites the pending field.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActivityTracker extends ActivityTrackerBase {

	private static final String TAG = "b";

	@Nullable
	private Listener listener;
	@Nullable
	private Activity pendingActivity;

    public void registerCallbacks(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                dispatchActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                dispatchActivityStopped(activity);
            }
        });
    }

	private void dispatchActivityStarted(@NonNull final Activity activity) {
		if (listener != null) {
			Log.v(TAG, "onActivityStarted with activity: " + activity);

			listener.onActivityStarted(activity);

		} else {
			Log.v(TAG, "onActivityStarted and the listener is null, activity: " + activity);

			// Overwrites any earlier pending start, so only the most recent activity gets
			// replayed.
			pendingActivity = activity;
		}
	}

	private void dispatchActivityStopped(@NonNull final Activity activity) {
		if (listener != null) {
			Log.v(TAG, "onActivityStopped with activity: " + activity);

			listener.onActivityStopped(activity);

		} else {
			Log.v(TAG, "onActivityStopped and the listener is null");
		}
	}

	private void sendMissedEvents() {
		if (listener != null && pendingActivity != null) {
			Log.v(TAG, "sendMissedEvents() with activity: " + pendingActivity);

			listener.onActivityStarted(pendingActivity);

			// Cleared after the replay so that a later setListener call does not deliver the same
			// start twice.
			pendingActivity = null;
		}
	}

	@Override
	public void setListener(@Nullable final Listener listener) {
		this.listener = listener;
		// Replays a start that came in before any listener existed. Passing null stores null and
		// replays nothing, so the pending activity stays for the next listener.
		sendMissedEvents();
	}

}
