/*
 * Gets a push token from Firebase Cloud Messaging for the PushTokenProvider contract. initialize
 * sets up the default Firebase app from a Context. fetchToken then asks FirebaseMessaging for a
 * token and passes the result to a consumer. FirebaseMessaging.getInstance needs a default
 * FirebaseApp, so initialize must run before fetchToken.
 */
package games.my.mrgs.notifications.internal.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.notifications.internal.PushTokenProvider;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FirebaseTokenProvider implements PushTokenProvider {

    private static final String TAG = "a";

    @Override
    public void fetchToken(@NonNull final Consumer<String> consumer) {
        MRGSLog.function();
        final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // The token arrives later, on the listener callback. Callers must not assume the consumer
        // has run when fetchToken returns.
        firebaseMessaging.getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the consumer is still called, with null, so a waiting caller
                        // always gets an answer. The exception is only logged.
                        if (!task.isSuccessful()) {
                            Exception exception = task.getException();
                            MRGSLog.d(TAG + " getToken() failed, cause: " + exception);
                            consumer.accept(null);
                            return;
                        }
                        String rawToken = task.getResult();
                        MRGSLog.vp(TAG + " getToken(), " + rawToken);
                        consumer.accept(rawToken);
                    }
                });
    }

    @Override
    public void initialize(@NonNull Context context) {
        MRGSLog.function();
        FirebaseApp.initializeApp(context);
    }
}
