// Stands in for the Facebook SDK's CloudGameLoginHandler: the app does not run in Facebook's cloud.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;

import com.facebook.FacebookException;

public class CloudGameLoginHandler {

    public static boolean isRunningInCloud() {
        return false;
    }

    /** Fails as it does outside the cloud: no cloud host answers within the timeout. */
    public static void init(Context context, int timeoutSeconds) {
        throw new FacebookException("not running in the cloud (waited " + timeoutSeconds + " s)");
    }
}
