/*
 * Push token provider that does no work: each call is only logged, and fetchToken answers with a
 * null token.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DisabledPushNotifications implements PushTokenProvider {

    final static private String TAG = "d";

    @Override
    public void fetchToken(@NonNull Consumer<String> callback) {
        MRGSLog.function();
        MRGSLog.vp(TAG + " getToken(), failed: push notification was not installed");
        // The callback still runs, with null, so a caller waiting for a token is not left without
        // an answer.
        callback.accept(null);
    }

    @Override
    public void initialize(@NonNull Context context) {
        MRGSLog.vp(TAG + " initialize(context), failed: push notification was not installed");
    }

}
