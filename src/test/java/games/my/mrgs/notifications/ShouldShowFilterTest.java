/*
 * Checks what decides whether a fired local push is shown. A filter that answers false hides the
 * push, while the delegate still gets the receive call and the push leaves the pending list. With
 * no filter, a push fired while the app is in the foreground is not shown, and one fired after it
 * returns to the background is.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShouldShowFilterTest {

    @Test
    public void theFilterDecidesAndWithoutOneOnlyABackgroundAppShowsLocalPushes() throws Exception {
        ActivityController<? extends Activity> activity = Host.startInBackground();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        Host.Recorder delegate = new Host.Recorder();
        center.setLocalDelegate(delegate);
        List<String> asked = new ArrayList<>();
        // The lambda records each call and returns the result of add combined with false, so it
        // always answers false.
        center.setOnShouldShowListener((push, remote) -> asked.add(push.getId() + " " + push.getTitle() + " " + remote) && false);

        center.addLocalPush(Host.push(1, "A", "a"));
        Host.fireNextAlarm();

        assertEquals(Collections.singletonList("1 A false"), asked);
        assertTrue(Host.tray().isEmpty());
        assertEquals(Collections.singletonList("received 1 A a true"), delegate.calls);
        assertTrue(center.getAllLocalPushes().isEmpty());

        center.setOnShouldShowListener(null);
        // Restart and resume bring the app to the foreground before the second push fires.
        activity.restart().resume();
        center.addLocalPush(Host.push(2, "B", "b"));
        Host.fireNextAlarm();
        assertNull(Host.shown(2));

        activity.pause().stop();
        center.addLocalPush(Host.push(3, "C", "c"));
        Host.fireNextAlarm();
        assertNotNull(Host.shown(3));
    }
}
