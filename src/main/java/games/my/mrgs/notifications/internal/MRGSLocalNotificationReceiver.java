/*
 * Receives a local-notification broadcast, makes sure the service has an app context, and, if the
 * notifications module is ready or can be initialized from that context, builds a notification
 * from the intent and shows it; otherwise the event is logged and dropped.
 */
package games.my.mrgs.notifications.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

public class MRGSLocalNotificationReceiver extends BroadcastReceiver {

    //region Utils
    boolean isModuleReady() {
        // Returns true when the proxy is ready already, or when lazy initialization succeeds and
        // leaves it ready.
        if (NotificationCenterProxy.isReady()) {
            return true;
        }

        if (NotificationCenterProxy.initializeFromAppContext()) {
            return NotificationCenterProxy.isReady();
        }
        return false;
    }
    //endregion

    //region Broadcast receiver
    @Override
    public void onReceive(Context context, Intent intent) {
        MRGSLog.d("MRGSLocalNotificationReceiver onReceive");

        if (null == MRGService.getAppContext()) {
            MRGServiceImpl.setAppContext(context);
        }

        if (isModuleReady()) {
            // A null builder means nothing is shown for this intent.
            MRGSNotificationFactory.BaseNotificationBuilder builder = MRGSNotificationFactory.createLocalNotification(context, intent);
            if (builder != null) {
                builder.show();
            }
        } else {
            MRGSLog.error("MRGSLocalNotificationReceiver a local push was received, but MRGSNotifications module not ready");
        }
    }
    //endregion
}
