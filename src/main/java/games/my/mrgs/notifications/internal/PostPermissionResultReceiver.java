/*
 * Delivers the permission answer from PostPermissionActivity to a permission listener on the main
 * thread. onReceiveResult reads the granted flag only for RESULT_OK, treats any other code as
 * denied, records in preferences when the system would show a rationale, then calls the listener.
 */
package games.my.mrgs.notifications.internal;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.app.ActivityCompat;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.notifications.MRGSNotificationPermissionListener;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PostPermissionResultReceiver extends ResultReceiver {

    @NonNull
    private final MRGSNotificationPermissionListener listener;

    public PostPermissionResultReceiver(@NonNull final MRGSNotificationPermissionListener listener) {
        // A Handler on the main looper makes onReceiveResult run on the main thread.
        super(new Handler(Looper.getMainLooper()));
        this.listener = listener;
    }

    private boolean shouldShowRationale() {
        // With no current activity this returns false and no preference is written.
        final Activity activity = MRGService.getInstance().getCurrentActivity();
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        boolean granted = false;
        if (resultCode == Activity.RESULT_OK) {
            granted = resultData.getBoolean("mrgs_notifications_granted_key");
        }

        if (shouldShowRationale()) {
            // This code only sets the flag and never clears it.
            CryptoUtils.putBooleanPref("post_notification_request_was_show", true);
        }

        MRGSLog.d("PostPermission result, is permission granted: " + granted);
        // Exactly one listener call is made per received result, whether the permission was
        // granted or not.
        listener.onGrandNotificationsResult(granted);
    }
}
