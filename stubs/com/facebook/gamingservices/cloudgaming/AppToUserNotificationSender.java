// Stands in for the Facebook SDK's AppToUserNotificationSender: keeps what it was asked to schedule; outside the cloud every schedule fails.
package com.facebook.gamingservices.cloudgaming;

import android.graphics.Bitmap;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

public class AppToUserNotificationSender {

    /** One schedule request as the app made it. */
    public static final class Request {
        public final String title, body, payload;
        public final Bitmap media;
        public final int timeInterval;

        Request(String title, String body, Bitmap media, int timeInterval, String payload) {
            this.title = title;
            this.body = body;
            this.media = media;
            this.timeInterval = timeInterval;
            this.payload = payload;
        }
    }

    private static final List<Request> requests = new ArrayList<>();

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static void scheduleAppToUserNotification(String title, String body, Bitmap media,
                                                     int timeInterval, String payload, GraphRequest.Callback callback) {
        synchronized (AppToUserNotificationSender.class) {
            requests.add(new Request(title, body, media, timeInterval, payload));
        }
        if (callback != null) {
            // The request is recorded and failure is then reported at once on the calling thread,
            // whereas the Facebook SDK sends the request to the cloud host and answers
            // asynchronously.
            callback.onCompleted(new GraphResponse(new FacebookRequestError("not running in the cloud")));
        }
    }
}
