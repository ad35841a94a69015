/*
 * Starts the SDK on the FACEBOOK_CLOUD platform from CloudHost and checks two results. The device
 * token sent to the server is the signed-in Facebook user's id, while the token saved beforehand
 * through onNewToken stays in PushTokenStorage. A local push is handed to
 * AppToUserNotificationSender with its title, body, delay in seconds, payload and media. The
 * access token and the saved token must both be set before the host activity starts.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.gamingservices.cloudgaming.AppToUserNotificationSender;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.TestApp;
import games.my.mrgs.notifications.internal.MRGSFirebaseInstanceIdService;
import games.my.mrgs.notifications.internal.PushTokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookCloudTest {

    /** A host app on Facebook's cloud platform. */
    public static class CloudHost extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MRGService.service(this, MRGServiceParams.init(TestApp.APP_ID, TestApp.SECRET, MRGSPlatform.FACEBOOK_CLOUD));
        }
    }

    @Test
    public void theSignedInUserIsTheTokenAndLocalPushesGoToTheCloudSender() throws Exception {
        // Called for its effect of starting the recorded server; the returned value is not used.
        TestApp.server();
        // A token valid for one more hour counts as a signed-in user.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-user-7", new Date(System.currentTimeMillis() + 3_600_000)));
        // Stores "kept-token" as if it had been received before the app started.
        Robolectric.setupService(MRGSFirebaseInstanceIdService.class).onNewToken("kept-token");

        Robolectric.buildActivity(CloudHost.class).setup();

        // the signed-in user comes before the kept token, which stays kept
        assertEquals("fb-user-7", ((Map<?, ?>) TestApp.await("deviceToken", 1).get(0).post).get("deviceToken"));
        assertEquals("kept-token", PushTokenStorage.getToken().get());

        MRGSPushNotification push = MRGSPushNotification.create("Your crops are ready", 3,
                new Date(System.currentTimeMillis() + 120_000));
        push.setTitle("Farm");
        push.setDeveloperPayload(new MRGSMap("screen", "farm"));
        MRGSNotificationCenter.getInstance().addLocalPush(push);

        List<AppToUserNotificationSender.Request> scheduled = AppToUserNotificationSender.requests();
        assertEquals(1, scheduled.size());
        AppToUserNotificationSender.Request request = scheduled.get(0);
        assertEquals("Farm", request.title);
        assertEquals("Your crops are ready", request.body);
        // Allows two seconds for time passing before scheduling and for rounding down; the message
        // shows the actual value on failure.
        assertTrue(String.valueOf(request.timeInterval), request.timeInterval >= 118 && request.timeInterval <= 120);
        // The developer payload is passed on as its JSON text.
        assertEquals("{\"screen\":\"farm\"}", request.payload);
        assertNotNull(request.media);
    }
}
