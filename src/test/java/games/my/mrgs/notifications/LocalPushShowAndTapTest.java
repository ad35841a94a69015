/*
 * Follows one local push from its alarm to the tray and through a tap. Firing the alarm must post
 * a notification with the push's title and text on the default channel, give it a delete intent
 * for the delete receiver and drop the push from the pending list. The saved content intent is
 * then replayed into the click handler activity, which must launch the app and report the click to
 * the local delegate after the earlier receive call.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import games.my.mrgs.notifications.internal.MRGSDeleteNotificationReceiver;
import games.my.mrgs.notifications.internal.MRGSGNotificationClickHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPushShowAndTapTest {

    @Test
    public void firedAlarmPostsTheNotificationAndATapOpensTheAppAndReachesTheDelegate() throws Exception {
        Host.startInBackground();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        Host.Recorder delegate = new Host.Recorder();
        center.setLocalDelegate(delegate);
        center.addLocalPush(Host.push(7, "Title", "Hello"));

        // Delivers the alarm armed by addLocalPush, which is what turns the stored push into a
        // posted notification.
        Host.fireNextAlarm();

        List<Notification> tray = Host.tray();
        assertEquals(1, tray.size());
        Notification shown = tray.get(0);
        assertEquals("Title", Host.title(shown));
        assertEquals("Hello", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("MRGS_DEFAULT_CHANNEL", shown.getChannelId());
        assertTrue(center.isNotificationChannelExists(Host.app(), "MRGS_DEFAULT_CHANNEL"));
        // a push without its own icon gets the one from the manifest
        assertNotEquals(0, shown.getSmallIcon().getResId());
        assertEquals(MRGSDeleteNotificationReceiver.class.getName(),
                shadowOf(shown.deleteIntent).getSavedIntent().getComponent().getClassName());
        // Once fired, the push no longer counts as pending.
        assertTrue(center.getAllLocalPushes().isEmpty());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ActivityController<MRGSGNotificationClickHandlerActivity> handler =
                Robolectric.buildActivity(MRGSGNotificationClickHandlerActivity.class, tap).setup();
        // The handler must start the launcher activity; pausing and stopping it then mimics the
        // user leaving it.
        Intent opened = shadowOf(handler.get()).getNextStartedActivity();
        handler.pause().stop();

        assertEquals(Intent.CATEGORY_LAUNCHER, opened.getCategories().iterator().next());
        // Each recorded call holds kind, id, title, message and a flag that is true for these
        // local pushes, and the receive call must come before the click.
        assertEquals(Arrays.asList("received 7 Title Hello true", "click 7 Title Hello true"), delegate.calls);
        assertTrue(handler.get().isFinishing());
    }
}
