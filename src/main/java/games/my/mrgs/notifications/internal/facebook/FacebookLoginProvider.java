/*
 * Uses the current Facebook user id as the push token and sets up the Facebook cloud-gaming login
 * handler. fetchToken reads the cached access token and passes its user id to the callback, or
 * null when the token is missing, expired or reading it throws. initialize keeps calling the
 * handler's init until the app reports running in the cloud or the third FacebookException,
 * counting failures in the attempts field.
 */
package games.my.mrgs.notifications.internal.facebook;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.notifications.internal.PushTokenProvider;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FacebookLoginProvider implements PushTokenProvider {

    private static final String TAG = "b";

    /**
     * Number of FacebookExceptions from init so far. It sets a growing init timeout and is reset
     * to 0 after the third failure, so a later initialize starts over.
     */
    private int attempts = 0;

    @Override
    public void fetchToken(@NonNull Consumer<String> callback) {
        MRGSLog.function();
        try {
            final AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                callback.accept(accessToken.getUserId());
            } else {
                MRGSLog.vp(TAG + " getToken(), failed: " + "token is null or expired");
                callback.accept(null);
            }
        } catch (Throwable th) {
            MRGSLog.vp(TAG + " getToken(), failed: " + th);
            callback.accept(null);
        }
    }

    @Override
    public synchronized void initialize(@NonNull final Context context) {
        MRGSLog.function();
        // keeps initializing until running in the cloud or three failures in a row
        while (!CloudGameLoginHandler.isRunningInCloud() && attempts < 3) {
            try {
                // The timeout grows with each failure: 60 on the first call, then 120, then 180.
                CloudGameLoginHandler.init(context, 60 + attempts * 60);
            } catch (FacebookException e) {
                ++attempts;
                if (attempts < 3) {
                    continue;
                }
                MRGSLog.d(TAG + " initialize failed: " + e);
                attempts = 0;
                break;
            }
        }
    }

}
