/*
 * Checks that a device token and a remote push tap arriving before the SDK starts are held back
 * and sent once it starts, and that a later token is sent at once. Requests are read from the
 * server that TestApp records, and TestApp.await blocks until the given number of requests for an
 * action has arrived.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import games.my.mrgs.TestApp;
import games.my.mrgs.notifications.internal.MRGSFirebaseInstanceIdService;
import games.my.mrgs.notifications.internal.MRGSGNotificationClickHandlerActivity;
import games.my.mrgs.notifications.internal.PushTokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    /**
     * The recorded body of these requests is a map of form fields.
     */
    private static Map<?, ?> post(ServerStandIn.Recorded request) {
        return (Map<?, ?>) request.post;
    }

    @Test
    public void aTokenAndATapFromBeforeTheStartAreSentAtTheStartAndANewTokenAtOnceWhileActive() throws Exception {
        ServerStandIn server = TestApp.server();
        // before the first start: the push service hands over a token, and the user taps a remote push
        Robolectric.setupService(MRGSFirebaseInstanceIdService.class).onNewToken("kept-token");
        Intent tap = new Intent(Host.app(), MRGSGNotificationClickHandlerActivity.class)
                .putExtra("MRGSNotificationId", 77).putExtra("MRGSNotificationTitle", "T").putExtra("MRGSNotificationMessage", "M");
        Robolectric.buildActivity(MRGSGNotificationClickHandlerActivity.class, tap).setup().pause().stop();
        // Before start no click may reach the server.
        assertFalse(server.requests().stream().anyMatch(r -> "clickPushNotification".equals(r.action)));

        Host.start();

        // the push service gives no token on this device, so the kept one is sent, saved and used up
        Map<?, ?> sent = post(TestApp.await("deviceToken", 1).get(0));
        assertEquals("kept-token", sent.get("deviceToken"));
        // The token request also carries the time zone, the test device flag and the language.
        assertNotNull(sent.get("timeZone"));
        assertNotNull(sent.get("testDevice"));
        assertNotNull(sent.get("language"));
        TestApp.waitUntil("token saved", () -> "kept-token".equals(MRGSPushNotificationHandler.getToken()));
        // Once sent, the kept token is cleared from storage, leaving an empty string.
        assertEquals("", PushTokenStorage.getToken().get());
        // The early tap goes out with the push id as pushArtikulId.
        assertEquals("77", post(TestApp.await("clickPushNotification", 1).get(0)).get("pushArtikulId"));
        Host.Recorder delegate = new Host.Recorder();
        // A delegate set after start still gets the held click, with the flag false that marks a
        // push as not local.
        MRGSPushNotificationHandler.setDelegate(delegate);
        assertEquals(Collections.singletonList("click 77 T M false"), delegate.calls);

        // While the app runs, a new token is sent straight away as a second deviceToken request.
        Robolectric.setupService(MRGSFirebaseInstanceIdService.class).onNewToken("fresh-token");

        List<ServerStandIn.Recorded> tokens = TestApp.await("deviceToken", 2);
        assertEquals("fresh-token", post(tokens.get(1)).get("deviceToken"));
    }
}
