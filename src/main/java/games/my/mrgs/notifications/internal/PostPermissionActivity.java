/*
 * Asks for the POST_NOTIFICATIONS permission and reports the answer through a ResultReceiver
 * passed in the intent extras. start packs the receiver into the intent. onCreate restores it from
 * the intent or from saved state, finishes if it is absent, and requests the permission only on
 * first creation. onRequestPermissionsResult sends the granted flag with RESULT_OK and finishes.
 * The receiver is also written in onSaveInstanceState so that a recreated instance can still
 * reply.
 */
package games.my.mrgs.notifications.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import games.my.mrgs.MRGSLog;

public class PostPermissionActivity extends Activity {

    private ResultReceiver resultReceiver;
    /**
     * These two flags only feed the log in onStop.
     */
    private boolean permissionRequested = false;
    private boolean permissionResultReceived = false;

    //region Utils
    private void requestPostPermission() {
        permissionRequested = true;
        // Request code 1005 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.POST_NOTIFICATIONS },
                1005);
    }

    public static void start(@NonNull Context context, @NonNull PostPermissionResultReceiver postPermissionResultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("post_notifications_result_receiver", postPermissionResultReceiver);

        Intent intent = new Intent(context, PostPermissionActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }
    //endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region Restore fields
        Bundle extras;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        // On recreation the receiver comes from saved state, where onSaveInstanceState stored it.
        resultReceiver = extras != null ? extras.getParcelable("post_notifications_result_receiver") : null;
        if (resultReceiver == null) {
            MRGSLog.d("Post permission activity can,t send results, result receiver is null");
            finish();
            return;
        }
        //endregion

        // After recreation the first request is still pending, and its result comes to this instance.
        if (savedInstanceState == null) {
            requestPostPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1005) {
            final Bundle mBundle = new Bundle();
            // Granted only if at least one result exists and the first one is PERMISSION_GRANTED;
            // an empty array, as with a cancelled request, counts as denied.
            mBundle.putBoolean("mrgs_notifications_granted_key",
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (resultReceiver != null)
                resultReceiver.send(Activity.RESULT_OK, mBundle);
            permissionResultReceived = true;
        }

        // Finishes for any request code, including ones this activity did not make.
        finish();
    }

    //region Save Instance state
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the receiver across recreation so the pending result can still be delivered.
        outState.putParcelable("post_notifications_result_receiver", resultReceiver);
        super.onSaveInstanceState(outState);
    }
    //endregion

    @Override
    protected void onStop() {
        super.onStop();
        MRGSLog.d("PostPermission was requested: " + permissionRequested +
                ", has result: " + permissionResultReceived);
    }
}
