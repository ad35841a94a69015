/*
 * Handles the broadcast for a dismissed grouped notification: it makes sure the service has a
 * context, then removes the group's stored state if the intent carries a non-negative group_id. A
 * missing extra reads as -1 and is ignored.
 */
package games.my.mrgs.notifications.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

public class MRGSDeleteNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == MRGService.getAppContext()) {
            MRGServiceImpl.setAppContext(context);
        }

        int groupId = intent.getIntExtra("group_id", -1);
        if (groupId >= 0) {
            PushNotificationGrouping.getInstance(context).removeGroup(groupId);
        }
    }
}
