/*
 * Checks that a push notification survives a round trip through its JSON form. Fields set through
 * setters and fields written straight into the JSON before parsing must all come back from
 * create(String), both in getJson and in the getters. The sorted helper turns a JSON object into a
 * key-ordered map of string values so that two texts compare equal whatever their key order.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import games.my.mrgs.MRGSMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MRGSPushNotificationTest {

    /**
     * Values are turned to strings with String.valueOf, so a nested object is compared as its JSON
     * text.
     */
    private static String sorted(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        TreeMap<String, String> fields = new TreeMap<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, String.valueOf(object.get(key)));
        }
        return fields.toString();
    }

    @Test
    public void jsonRoundTripKeepsEveryField() throws Exception {
        MRGSPushNotification push = MRGSPushNotification.create("text", 9, new Date(1_700_000_000_123L));
        push.setIcon("small");
        push.setLargeIcon("large");
        push.setSound("ding");
        push.setBadgeNumber(3);
        push.setVisibility(1);
        push.setDeveloperPayload(new MRGSMap("level", 12));
        push.setChannelId("c");
        push.setChannelName("C");
        push.setChannelGroupId("g");
        push.setChannelGroupName("G");
        String json = new JSONObject(push.getJson()).put("groupId", 4).put("groupTitle", "gt").put("groupMessage", "gm")
                .put("customViewId", 17).put("customGroupCounterId", 18)
                .put("customImage", new JSONObject().put("19", 20)).put("customText", new JSONObject().put("21", "22"))
                .put("customTextStrings", new JSONObject().put("23", "words")).toString();

        MRGSPushNotification copy = MRGSPushNotification.create(json);

        // The copy's JSON must hold the same keys and values as the input, including those added
        // by hand above.
        assertEquals(sorted(json), sorted(copy.getJson()));
        assertEquals(1_700_000_000_123L, copy.getDate().getTime());
        // No title was ever set, so the copy keeps it null.
        assertNull(copy.getTitle());
        assertEquals(12, copy.getDeveloperPayload().get("level"));
        assertEquals(20, copy.getCustomImage().get("19"));
        assertEquals("9 text 4 gt gm 17 18", copy.getId() + " " + copy.getMessage() + " " + copy.getGroupId() + " "
                + copy.getGroupTitle() + " " + copy.getGroupMessage() + " " + copy.getCustomViewId() + " "
                + copy.getCustomGroupCounterId());
        // Without setVisibility the getter returns -1000, and text that is not JSON gives null
        // rather than throwing.
        assertEquals(-1000, MRGSPushNotification.create("x", 1, new Date()).getVisibility());
        assertNull(MRGSPushNotification.create("not json"));
    }
}
