/*
 * Drives remote pushes through the messaging service as the push service would, with the app in
 * the background and remote pushes switched on. Each test builds a RemoteMessage whose data holds
 * the optional ref, the content JSON and the optional params JSON, and reads the posted
 * notification back by id. The checks cover the title, text and channel from the content, the
 * delivered and click events sent to the server with the ref as push id, the delegate calls, a
 * custom layout filled from params and a small icon named in params. The SDK and the center are
 * shared by all tests, so each test resets the delegate and the show filter it relies on.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import games.my.mrgs.MRGService;
import games.my.mrgs.TestApp;
import games.my.mrgs.notifications.internal.MRGSFCMIntentService;
import games.my.mrgs.notifications.internal.MRGSGNotificationClickHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {

    /** The SDK started (once per JVM), the app in the background, remote pushes on; a fresh delegate. */
    private static Host.Recorder inBackground() throws Exception {
        // The permission is granted before remote pushes are enabled below.
        shadowOf(Host.app()).grantPermissions(Host.POST_NOTIFICATIONS);
        ActivityController<?> activity = Host.start();
        // Only an active app is sent to the background, since an earlier test in the same JVM may
        // already have done so.
        if (MRGService.getInstance().isAppActive()) {
            activity.pause().stop();
        }
        MRGSNotificationCenter.getInstance().enableNotifications(3);
        Host.Recorder delegate = new Host.Recorder();
        MRGSPushNotificationHandler.setDelegate(delegate);
        return delegate;
    }

    /** A message as the push service hands it over; the content JSON sits under the data key "". */
    private static void receive(String ref, String content, String params) {
        Map<String, String> data = new HashMap<>();
        // A null ref or params is left out of the map, so the service sees a message without that
        // key.
        if (ref != null) {
            data.put("ref", ref);
        }
        data.put("", content);
        if (params != null) {
            data.put("params", params);
        }
        // A fresh service instance is called directly with the message, in place of the push
        // service.
        Robolectric.setupService(MRGSFCMIntentService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Waits until the stand-in got the event for this push id. */
    private static void awaitEvent(String action, String pushId) throws Exception {
        ServerStandIn server = TestApp.server();
        // Polls until any request for the action carries this id as pushArtikulId.
        TestApp.waitUntil(action + " " + pushId, () -> server.requests(action).stream()
                .anyMatch(r -> pushId.equals(((Map<?, ?>) r.post).get("pushArtikulId"))));
    }

    private static View child(View view, String name) {
        // Finds a view by its resource name in the app package; getIdentifier gives 0 for an
        // unknown name.
        return view.findViewById(Host.app().getResources().getIdentifier(name, "id", Host.app().getPackageName()));
    }

    private static String text(View view, String name) {
        return ((TextView) child(view, name)).getText().toString();
    }

    @Test
    public void aRemotePushIsShownAndItsDeliveryAndTapReachTheServerAndTheDelegate() throws Exception {
        Host.Recorder delegate = inBackground();
        // the push service finds the SDK's service through the manifest
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Host.app().getPackageName());
        // The manifest must route the MESSAGING_EVENT action to this service, or no message would
        // reach it.
        assertEquals(MRGSFCMIntentService.class.getName(), Host.app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        List<String> asked = new ArrayList<>();
        // The listener records id and remote flag and returns the result of add, which is true, so
        // the push is shown.
        MRGSNotificationCenter.getInstance().setOnShouldShowListener((push, remote) -> asked.add(push.getId() + " " + remote));

        receive("42", "{\"title\":\"Sale\",\"alert\":\"Today only\",\"channelid\":\"promo\",\"channelname\":\"Promo\"}",
                "{\"level\":3}");

        assertEquals(Arrays.asList("42 true"), asked);
        // The ref 42 becomes the notification id that Host.shown looks up.
        Notification shown = Host.shown(42);
        assertEquals("Sale", Host.title(shown));
        assertEquals("Today only", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("promo", shown.getChannelId());
        assertNotEquals(0, shown.getSmallIcon().getResId());
        // Delivery is reported to the server on receipt, before any tap.
        awaitEvent("PushNotificationDidDelivered", "42");

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MRGSGNotificationClickHandlerActivity.class, tap).setup().pause().stop();

        awaitEvent("clickPushNotification", "42");
        // Remote pushes reach the delegate with the flag false, where local ones carry true.
        assertEquals(Arrays.asList("received 42 Sale Today only false", "click 42 Sale Today only false"), delegate.calls);
    }

    @Test
    public void aCustomViewTakesItsTextsAndImagesAndAPushWithoutRefIsStillShown() throws Exception {
        inBackground();
        // The filter set by an earlier test would still be in place on the shared center, so it is
        // cleared.
        MRGSNotificationCenter.getInstance().setOnShouldShowListener(null);

        // The params name a layout plus images and texts keyed by view name; entries for
        // no_such_view must not stop the rest, $TITLE$ and $MESSAGE$ are replaced by the title and
        // alert, and other texts are used as given.
        receive("5", "{\"title\":\"Quest\",\"alert\":\"Come back\"}", "{\"custom_notification\":{\"layout\":\"test_push_view\","
                + "\"images\":{\"no_such_view\":\"mrgs_notification_icon\",\"push_image\":\"mrgs_notification_icon\"},"
                + "\"texts\":{\"no_such_view\":\"x\",\"push_title\":\"$TITLE$\",\"push_text\":\"$MESSAGE$\",\"push_note\":\"Plain\"}}}");

        // Applying the RemoteViews inflates the custom layout so that its children can be read.
        View view = Host.shown(5).contentView.apply(Host.app(), new FrameLayout(Host.app()));
        assertEquals(Arrays.asList("Quest", "Come back", "Plain"),
                Arrays.asList(text(view, "push_title"), text(view, "push_text"), text(view, "push_note")));
        assertNotNull(((ImageView) child(view, "push_image")).getDrawable());

        // Without a ref the push is still shown, under id 0.
        receive(null, "{\"title\":\"No ref\"}", null);
        assertEquals("No ref", Host.title(Host.shown(0)));
    }

    @Test
    public void aPushNamingAMipmapIconShowsThatIcon() throws Exception {
        inBackground();
        MRGSNotificationCenter.getInstance().setOnShouldShowListener(null);

        receive("7", "{\"title\":\"Gift\"}", "{\"icon\":\"test_push_icon\"}");

        // The named icon resolves among mipmap resources, and that id must become the small icon.
        int mipmap = Host.app().getResources().getIdentifier("test_push_icon", "mipmap", Host.app().getPackageName());
        assertNotEquals(0, mipmap);
        assertEquals(mipmap, Host.shown(7).getSmallIcon().getResId());
    }
}
