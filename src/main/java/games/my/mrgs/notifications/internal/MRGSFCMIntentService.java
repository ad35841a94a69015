/*
 * Turns each Firebase Cloud Messaging data message into a displayed notification.
 * onMessageReceived first gives the service an app context if it has none, then checks whether the
 * notifications module is ready and tries to initialize it from the app context if it is not.
 * handleData then builds a notification from the data map, records delivery under that
 * notification's id and shows it. Messages that arrive while the module cannot be made ready are
 * logged and dropped.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.Map;

public class MRGSFCMIntentService extends FirebaseMessagingService {

    private static final String logTag = MRGSFCMIntentService.class.getSimpleName();

    //region Utils
    private void handleData(@NonNull Context context, Map<String, String> data) {

        MRGSNotificationFactory.BaseNotificationBuilder builder = MRGSNotificationFactory.createPushNotification(context, data);
        // The factory can return null, and then nothing is tracked or shown.
        if (builder != null) {
            PushEventTracker.trackDelivered(builder.notificationId);
            builder.show();
        }
    }

    boolean isModuleReady() {
        // Ready already, or lazy initialization from the stored app context succeeded and left the
        // proxy ready; this is attempted again on every message.
        if (NotificationCenterProxy.isReady()) {
            return true;
        }

        if (NotificationCenterProxy.initializeFromAppContext()) {
            return NotificationCenterProxy.isReady();
        }
        return false;
    }
    //endregion

    //region FCM Service
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        MRGSLog.d("FirebaseIntentService.onMessageReceived");

        if (null == MRGService.getAppContext()) {
            MRGServiceImpl.setAppContext(getApplicationContext());
        }

        Map<String, String> payload = remoteMessage.getData();
        MRGSLog.d(logTag + " received new remote message");

        if (isModuleReady()) {
            handleData(this, payload);
        } else {
            MRGSLog.error(logTag + " received but MRGSNotifications module not ready");
        }
    }
    //endregion
}
