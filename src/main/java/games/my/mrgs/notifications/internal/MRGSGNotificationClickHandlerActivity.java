/*
 * Handles a tap on a notification. On create or on a new intent, processIntent copies the tapped
 * group's ids and payloads out of PushNotificationGrouping, removes the group, and starts the
 * app's launch activity. When this activity stops, handleClickExtras reads the intent extras,
 * sends a group click to the local group delegate, sends a single click to either the local
 * delegate or the push handler's delegate, and finishes. The group data must be copied in
 * processIntent because the group is already gone from storage by the time onStop runs.
 */
package games.my.mrgs.notifications.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class MRGSGNotificationClickHandlerActivity extends Activity {

    /**
     * Set only when an intent carries a positive group id, so an intent without a group leaves
     * values from an earlier intent, or null.
     */
    private List<Integer> groupNotificationIds;
    private List<MRGSMap> groupDeveloperPayloads;

    private void handleClickExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras == null)
            return;

        String title = extras.getString("MRGSNotificationTitle");
        String msg = extras.getString("MRGSNotificationMessage");
        int id = extras.getInt("MRGSNotificationId");
        int groupId = extras.getInt("MRGSNotificationGroupId");
        String developerPayloadJson = extras.getString("MRGSNotificationDeveloperPayload");
        // A missing payload, or one that is not a JSON map, becomes an empty map.
        MRGSMap developerPayload = developerPayloadJson != null ? MRGSJson.mapWithString(developerPayloadJson) : null;
        if (developerPayload == null)
            developerPayload = new MRGSMap();
        boolean localPush = extras.getBoolean("MRGSNotificationIsLocal", false);

        MRGSLog.vp("title = " + title);
        MRGSLog.vp("msg = " + msg);
        MRGSLog.vp("notifyId = " + id);

        MRGSNotificationCenter notificationCenter = MRGSNotificationCenter.getInstance();

        // A missing group id reads as 0, so the group path runs only for a positive id, a
        // non-empty copied id list and a registered local group delegate; group clicks are always
        // reported as local.
        if (groupId > 0
                && groupNotificationIds != null && groupNotificationIds.size() > 0
                && notificationCenter.getLocalGroupDelegate() != null) {
            notificationCenter.getLocalGroupDelegate().clickOnNotificationGroup(groupId, groupNotificationIds, groupDeveloperPayloads, true /*localPush*/);
        }

        // For remote pushes this is the buffering wrapper, so a click is not lost when the app has
        // not yet set its delegate.
        MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate = localPush ? notificationCenter.getLocalDelegate() : MRGSPushNotificationHandler.getDelegate();
        // Click tracking for remote pushes only, keyed by the notification id.
        if (!localPush)
            PushEventTracker.trackClick(id);

        if (delegate != null)
            delegate.clickOnNotification(id, title, msg, developerPayload, localPush);

        finish();
    }

    private void processIntent(Intent intent) {
        setIntent(intent);
        MRGSLog.d("MRGSGCMActivity processIntent");
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            int groupId = bundle.getInt("MRGSNotificationGroupId");
            if (groupId > 0) {
                // keep the group's ids and payloads for the click callback, then drop the group
                groupNotificationIds = new ArrayList<>(
                        PushNotificationGrouping.getInstance(getApplicationContext()).getIds(groupId)
                );
                groupDeveloperPayloads = new ArrayList<>(
                        PushNotificationGrouping.getInstance(getApplicationContext()).getPayloads(groupId)
                );
                PushNotificationGrouping.getInstance(getApplicationContext()).removeGroup(groupId);
            }
        }

        // Launch default intent for package
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        if (null != packageManager) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (null != launchIntent) {
                // CLEAR_TOP with SINGLE_TOP brings an existing launch activity to the front
                // instead of stacking a new copy.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launchIntent);
            }
        }
    }

    //region Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always replaces the context, unlike the receivers, which set it only when none exists.
        MRGServiceImpl.setAppContext(this);

        MRGSLog.d("MRGSGCMActivity onCreate");
        processIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MRGSLog.d("MRGSGCMActivity onNewIntent");
        processIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MRGSLog.d("MRGSGCMActivity onStop");
        // The click is sent only when this activity stops, which happens once the launched app
        // activity covers it.
        handleClickExtras();
    }
    //endregion
}
