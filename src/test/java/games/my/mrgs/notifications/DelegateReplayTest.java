/*
 * Shows that local-push callbacks raised while no delegate is set are kept and replayed. Two
 * pushes are fired from alarms and the first is clicked through the click-handler activity, all
 * with no delegate. A new wrapper for "Local", as a new process would build, receives the three
 * calls in order. The center's first delegate gets the same list, and a later delegate gets
 * nothing, so the replay is delivered once.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import games.my.mrgs.notifications.internal.MRGSGNotificationClickHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelegateReplayTest {

    @Test
    public void callbacksWithoutADelegateAreKeptOnDiskAndReplayedInOrder() throws Exception {
        Host.startInBackground();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        center.addLocalPush(Host.push(1, "A", "first"));
        Host.fireNextAlarm();
        center.addLocalPush(Host.push(2, "B", "second"));
        Host.fireNextAlarm();
        // Opens the click-handler activity with the intent saved behind notification 1's content
        // intent, as a tap on it would.
        Robolectric.buildActivity(MRGSGNotificationClickHandlerActivity.class,
                shadowOf(Host.shown(1).contentIntent).getSavedIntent()).setup().pause().stop();
        List<String> expected = Arrays.asList("received 1 A first true", "received 2 B second true", "click 1 A first true");

        // what a new process finds on disk
        Host.Recorder afterRestart = new Host.Recorder();
        // A fresh wrapper has nothing in memory, so whatever it replays to the recorder comes from
        // disk.
        new MRGSPushNotificationHandler.MRGSPushNotificationDelegateWrappter("Local").setDelegate(afterRestart);
        assertEquals(expected, afterRestart.calls);

        Host.Recorder delegate = new Host.Recorder();
        center.setLocalDelegate(delegate);
        assertEquals(expected, delegate.calls);
        Host.Recorder later = new Host.Recorder();
        center.setLocalDelegate(later);
        // The first delegate used up the stored calls, so the next one gets none.
        assertTrue(later.calls.isEmpty());
    }
}
