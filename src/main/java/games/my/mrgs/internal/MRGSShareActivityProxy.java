/*
 * Runs the system share chooser inside a short-lived activity and reports its outcome two ways.
 * share packs the options and an optional ResultReceiver into the launch intent and stores the
 * listener in MRGSShareBroadcastReceiver. onCreate builds the share intent and starts the chooser
 * for a result. onActivityResult forwards the result code to the receiver and finishes. On API 22
 * and above the chooser also reports the chosen target to the broadcast receiver, which calls the
 * stored listener.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSShareOptions;
import games.my.mrgs.internal.p0.ShareIntentFactory;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

public class MRGSShareActivityProxy extends Activity {

    private static final int SHARE_ACTIVITY_REQUEST_CODE = 4342;

    @Nullable
    private ResultReceiver resultReceiver;

    /**
     * Starts a share over the given activity. The chooser's result code goes to the optional
     * ResultReceiver, and the chosen target to the listener as a ShareResult.
     */
    public static void share(@NonNull Activity activity, @Nullable String title, @Nullable String linkUrl,
                             @Nullable String text, @NonNull List<String> imageUrls, @NonNull List<String> hashtags,
                             @Nullable ResultReceiver resultReceiver, @Nullable BiConsumer<Object, MRGSError> listener) {
        // Static, so a second share before the first completes replaces the earlier listener.
        MRGSShareBroadcastReceiver.resultListener = listener;
        Bundle data = new Bundle();
        data.putParcelable("options", new ShareOptionsImpl(title, linkUrl, text, imageUrls, hashtags));
        if (resultReceiver != null) {
            data.putParcelable("resultReceiver", resultReceiver);
        }
        activity.startActivity(new Intent(activity, MRGSShareActivityProxy.class).putExtra("data", data));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class.
        if (requestCode != SHARE_ACTIVITY_REQUEST_CODE) {
            return;
        }

        MRGSLog.d("MRGSShareActivityProxy, share result: " + resultCode);
        if (resultReceiver != null) {
            resultReceiver.send(resultCode, null);
        }

        // The proxy has no UI role once the chooser returns, so it closes itself.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        // Missing data or options ends the proxy at once; the receiver and listener are never
        // called.
        if (data == null) {
            MRGSLog.error("MRGSShareActivityProxy data cannot be null.");
            finish();
            return;
        }

        MRGSShareOptions options = data.getParcelable("options");
        if (options == null) {
            MRGSLog.error("MRGSShareActivityProxy share options cannot be null.");
            finish();
            return;
        }

        // Read before the recreation check, so a recreated instance can still forward the
        // chooser's result.
        resultReceiver = data.getParcelable("resultReceiver");
        // Recreated while the chooser is open: its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        try {
            Intent shareIntent = ShareIntentFactory.createShareIntent(this, options);

            Intent chooser;
            // Below API 22 createChooser takes no IntentSender, so the broadcast receiver is never
            // involved and the listener is not called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                chooser = Intent.createChooser(shareIntent, options.getLinkUrl());
            } else {
                IntentSender intentSender = MRGSShareBroadcastReceiver.createResultIntentSender(this);
                chooser = Intent.createChooser(shareIntent, options.getLinkUrl(), intentSender);
            }

            startActivityForResult(chooser, SHARE_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            MRGSLog.error("MRGSShareActivityProxy, share failed, cause: " + e);
            // A failure to build or start the chooser is reported as RESULT_CANCELED through the
            // normal result path, which also finishes the activity.
            onActivityResult(SHARE_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        }
    }
}
