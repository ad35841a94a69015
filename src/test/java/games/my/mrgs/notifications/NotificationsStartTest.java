/*
 * Checks what start does with state left on disk: an encrypted preference that keeps local
 * notifications on, and a saved list of push JSON holding one pending push. After start the center
 * must be ready, take both default icons from the manifest, load the stored push and arm exactly
 * one alarm at its date.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSList;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.notifications.internal.NotificationCenterProxy;
import games.my.mrgs.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsStartTest {

    @Test
    public void startTakesTheManifestIconsAndReArmsStoredPushes() throws Exception {
        // left by an earlier run: local notifications on, one push waiting
        MRGServiceImpl.setAppContext(Host.app());
        CryptoUtils.putBooleanPref("MRGSLocalPushService.STATE", true);
        MRGSPushNotification stored = Host.push(4, "Stored", "later");
        MRGSList file = new MRGSList();
        file.add(stored.getJson());
        // The file holds one JSON string per push, at the storage path where the notifications
        // module looks for it on start.
        file.save(FileUtils.getStoragePath(Host.app()) + "localPush.buf");

        Host.start();

        assertTrue(NotificationCenterProxy.isReady());
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        assertEquals("mrgs_notification_icon", center.getPushIcon());
        assertEquals("mrgs_notification_icon", center.getPushLargeIcon());
        assertEquals("Stored", center.getLocalPush(4).getTitle());
        assertEquals(1, Host.alarms().getScheduledAlarms().size());
        // The single alarm must be at the stored push's date, so the push was re-armed rather than
        // shown at once.
        assertEquals(stored.getDate().getTime(), Host.alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }
}
