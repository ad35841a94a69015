/*
 * Delivers the share target the chooser picked to the listener that MRGSShareActivityProxy.share
 * stored in resultListener. createResultIntentSender gives the chooser an IntentSender aimed at
 * this receiver, and onReceive turns the broadcast into a SHARED result naming the chosen
 * component. The listener is called at most once per share, then cleared.
 */
package games.my.mrgs.internal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSShareResult;
import games.my.mrgs.utils.optional.BiConsumer;

public class MRGSShareBroadcastReceiver extends BroadcastReceiver {

    @Nullable
    static BiConsumer<Object, MRGSError> resultListener;

    public static IntentSender createResultIntentSender(@NonNull Context context) {
        Intent intent = new Intent(context, MRGSShareBroadcastReceiver.class);
        int pendingFlag;
        // The chooser fills in EXTRA_CHOSEN_COMPONENT, which an immutable PendingIntent drops, so
        // it stays mutable (FLAG_MUTABLE is required from API 31). With a fixed request code, every
        // call reuses one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //noinspection InlinedApi
            pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5743, intent, pendingFlag);
        return pendingIntent.getIntentSender();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no listener waiting, for example after a result was already delivered,
        // is ignored.
        if (resultListener == null) {
            MRGSLog.d("MRGSShareBroadcastReceiver, shareResultListener is null.");
            return;
        }

        String selectedApp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The chosen component's flattened package and class name, or null when the extra is
            // absent; the status is SHARED either way.
            ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            selectedApp = componentName != null ? componentName.flattenToString() : null;
        }

        MRGSLog.d("MRGSShareBroadcastReceiver, target app result: " + selectedApp);
        ShareResult result = new ShareResult(MRGSShareResult.Status.SHARED, selectedApp);
        resultListener.accept(result, null);
        // Cleared so that a later broadcast cannot report a second time for the same share.
        resultListener = null;
    }
}
