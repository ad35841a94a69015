/*
 * Receives each new Firebase messaging token and, after making sure the service has an app
 * context, hands it to PushTokenManager or PushTokenStorage. Any exception is caught and logged,
 * so a failed refresh never escapes the Firebase callback.
 */
package games.my.mrgs.notifications.internal;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

/**
 * This class is used to identify changes of Firebase token
 */
public class MRGSFirebaseInstanceIdService extends FirebaseMessagingService {

    private static final String logTag = "[" + MRGSFirebaseInstanceIdService.class.getSimpleName() + "] ";

    @Override
    public void onNewToken(@NonNull String token) {
        MRGSLog.d(logTag + "onTokenRefresh()");

        try {
            // The service calls below need an app context, which may not exist yet when the
            // process was started only for this callback.
            if (null == MRGService.getAppContext()) {
                MRGServiceImpl.setAppContext(getApplicationContext());
            }

            // register the token right away while the app is active, otherwise store it for later
            if (MRGService.getInstance().isAppActive()) {
                PushTokenManager.registerToken(token);
                PushTokenManager.saveToken(token);
                MRGSLog.d(logTag + " " + "Firebase Token has been refreshed: " + token);
            } else {
                PushTokenStorage.saveToken(token);
                MRGSLog.d(logTag + " " + "Firebase Token has been refreshed and stored: " + token);
            }
        } catch(Exception e) {
            MRGSLog.error(logTag + "Fail to refresh Firebase token", e);
        }
    }
}
