/*
 * Picks one push token provider for the current platform and forwards fetchToken and initialize to
 * it. install must run before getInstance, which otherwise returns null; each install replaces the
 * instance with a new delegate. If the chosen provider cannot be constructed, the delegate is a
 * DisabledPushNotifications, so callers still get a working object that reports a null token.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.notifications.internal.facebook.FacebookLoginProvider;
import games.my.mrgs.notifications.internal.firebase.FirebaseTokenProvider;
import games.my.mrgs.notifications.internal.huawei.HuaweiTokenProvider;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PushNotificationsFacade implements PushTokenProvider {

    final private static String TAG = "e";
    private static PushNotificationsFacade instance;
    @NonNull
    private final PushTokenProvider delegate;

    private PushNotificationsFacade(@NonNull PushTokenProvider delegate) {
        this.delegate = delegate;
    }

    @NonNull
    private static PushTokenProvider createDelegate(@NonNull MRGSPlatform platform) {
        // Any platform other than HUAWEI or FACEBOOK_CLOUD uses the Firebase provider; catching
        // Throwable also covers linkage errors raised when a provider class cannot load.
        try {
            if (platform == MRGSPlatform.HUAWEI) {
                return new HuaweiTokenProvider();
            } else if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
                return new FacebookLoginProvider();
            } else {
                return new FirebaseTokenProvider();
            }
        } catch (Throwable e) {
            // Provider classes may be missing when the matching push module is not bundled
            MRGSLog.vp(TAG + " createInstance, failed: " + e);
            return new DisabledPushNotifications();
        }
    }

    @NonNull
    public static PushTokenProvider getInstance() {
        return instance;
    }

    public static void install(@NonNull MRGSPlatform platform) {
        MRGSLog.function();
        instance = new PushNotificationsFacade(PushNotificationsFacade.createDelegate(platform));
    }

    @Override
    public void fetchToken(@NonNull Consumer<String> callback) {
        // Pure delegation: the facade adds no caching of the token.
        delegate.fetchToken(callback);
    }

    @Override
    public void initialize(@NonNull Context context) {
        delegate.initialize(context);
    }

}
