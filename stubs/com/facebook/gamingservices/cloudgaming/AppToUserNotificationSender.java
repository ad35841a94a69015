// Stands in for the Facebook SDK's AppToUserNotificationSender: outside the cloud every schedule fails.
package com.facebook.gamingservices.cloudgaming;

import android.graphics.Bitmap;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class AppToUserNotificationSender {

    public static void scheduleAppToUserNotification(String title, String body, Bitmap media,
                                                     int timeInterval, String payload, GraphRequest.Callback callback) {
        if (callback != null) {
            callback.onCompleted(new GraphResponse(new FacebookRequestError("not running in the cloud")));
        }
    }
}
