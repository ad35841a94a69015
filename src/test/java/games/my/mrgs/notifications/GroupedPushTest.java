/*
 * Checks how pushes that share a groupId are shown. grouped() adds groupId 5, a group title and a
 * group message to a push's JSON. After two pushes of the group fire, the tray holds one summary
 * under the first push's id, listing messages newest first. Once that summary is dismissed through
 * its delete intent, a third push starts a new summary under its own id with only its own line.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupedPushTest {

    private static MRGSPushNotification grouped(int id, String message) throws Exception {
        JSONObject json = new JSONObject(Host.push(id, "Title " + id, message).getJson())
                .put("groupId", 5).put("groupTitle", "Group").put("groupMessage", "news");
        return MRGSPushNotification.create(json.toString());
    }

    private static CharSequence[] lines(int notificationId) {
        Notification summary = Host.shown(notificationId);
        assertEquals("Group", Host.title(summary));
        // The summary lists one line per grouped message.
        return summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    }

    @Test
    public void pushesOfOneGroupShareASummaryUntilItIsDismissed() throws Exception {
        Host.startInBackground();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        center.addLocalPush(grouped(1, "one"));
        Host.fireNextAlarm();
        center.addLocalPush(grouped(2, "two"));
        Host.fireNextAlarm();

        // Both pushes end up in one notification.
        assertEquals(1, Host.tray().size());
        // The summary keeps the first push's id 1 and puts the newest message first.
        assertArrayEquals(new CharSequence[]{"two", "one"}, lines(1));

        Host.tray().get(0).deleteIntent.send();
        // Runs the broadcast sent by the delete intent before the next push is fired.
        shadowOf(Looper.getMainLooper()).idle();
        center.addLocalPush(grouped(3, "three"));
        Host.fireNextAlarm();

        // After dismissal the group starts over, so the new summary has id 3 and only its own
        // line.
        assertArrayEquals(new CharSequence[]{"three"}, lines(3));
    }
}
