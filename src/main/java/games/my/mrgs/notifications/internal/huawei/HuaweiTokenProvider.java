/*
 * Gets a push token from Huawei Mobile Services for the PushTokenProvider contract. initialize
 * stores the Context and turns on Push Kit auto-init. fetchToken later reads the token with that
 * stored Context, so initialize must run first.
 */
package games.my.mrgs.notifications.internal.huawei;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.notifications.internal.PushTokenProvider;
import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HuaweiTokenProvider implements PushTokenProvider {

    private static final String TAG = "a";
    /**
     * Set only by initialize, and null until it runs.
     */
    @NonNull
    private Context context;

    @Override
    public void fetchToken(@NonNull final Consumer<String> consumer) {
        MRGSLog.function();

        // The token is read on the calling thread, so the consumer runs before fetchToken returns.
        String token = HmsInstanceId.getInstance(context).getToken();
        MRGSLog.vp(TAG + " getToken(), " + token);
        consumer.accept(token);
    }


    @Override
    public void initialize(@NonNull Context context) {
        MRGSLog.function();
        // Kept because fetchToken needs a Context but is not given one.
        this.context = context;

        /* HMS SDK (Push Kit) -- Enable auto init */
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }
}
