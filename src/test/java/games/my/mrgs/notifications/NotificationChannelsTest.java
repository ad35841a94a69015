/*
 * Creates a channel group and a channel through the notification center, reads them back from the
 * center's own lists and from the system NotificationManager, then deletes both. The listed
 * channel must carry every setting that was given, which shows the center maps its channel type
 * onto the platform one and back. The existence checks before and after deletion show that the
 * deletion reaches the system.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void channelsAndGroupsAreCreatedListedAndDeletedWithTheirSettings() throws Exception {
        Host.start();
        Context context = Host.app();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        center.createNotificationChannelGroup(context, new MRGSNotificationChannelGroup("news", "News"));
        // NotificationManager.IMPORTANCE_HIGH is 4, which is the 4 in the expected listing string.
        MRGSNotificationChannel channel = new MRGSNotificationChannel("daily", "Daily", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("every day");
        channel.setGroup("news");
        channel.setSound("ding");
        channel.enableLights(true);
        channel.enableVibration(true);
        center.createNotificationChannel(context, channel);

        MRGSNotificationChannel listed = center.getNotificationChannels(context).get(0);
        assertEquals("daily Daily 4 every day news true true", listed.getId() + " " + listed.getName() + " "
                + listed.getImportance() + " " + listed.getDescription() + " " + listed.getGroup() + " "
                + listed.shouldShowLights() + " " + listed.shouldVibrate());
        // A bare sound name is turned into a raw-resource URI under the app's package.
        assertEquals("android.resource://games.my.mrgs/raw/ding", listed.getSound());
        NotificationChannel system = context.getSystemService(NotificationManager.class).getNotificationChannel("daily");
        // Lights were enabled without any colour, and the system channel ends up with Color.BLUE.
        assertEquals(Color.BLUE, system.getLightColor());
        assertEquals("News", center.getNotificationChannelGroups(context).get(0).getName());
        assertTrue(center.isNotificationChannelExists(context, "daily"));
        assertTrue(center.isNotificationGroupExists(context, "news"));

        center.deleteNotificationChannel(context, "daily");
        center.deleteNotificationChannelGroup(context, "news");

        assertFalse(center.isNotificationChannelExists(context, "daily"));
        assertFalse(center.isNotificationGroupExists(context, "news"));
    }
}
