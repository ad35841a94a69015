/*
 * Checks that adding a local push through the notification center stores it and arms an alarm for
 * its date, and that removing a push by id drops both the stored push and its alarm. The app is
 * put in the background first, and alarms are read through Robolectric's shadow AlarmManager, so
 * every alarm assertion reflects what the center handed to the system.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import games.my.mrgs.notifications.internal.MRGSLocalNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushScheduleTest {

    @Test
    public void addedPushIsStoredWithAnAlarmAtItsTimeAndRemovingItCancelsTheAlarm() throws Exception {
        Host.startInBackground();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        MRGSPushNotification first = Host.push(1, "First", "one");
        center.addLocalPush(first);

        // The next alarm belongs to the push just added: it must be an RTC_WAKEUP alarm at the
        // push's own date, with a PendingIntent aimed at the local notification receiver.
        ScheduledAlarm alarm = Host.alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(first.getDate().getTime(), alarm.getTriggerAtMs());
        assertEquals(MRGSLocalNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        center.addLocalPush(Host.push(2, "Second", "two"));
        assertEquals(2, center.getAllLocalPushes().size());
        assertEquals("Second", center.getLocalPush(2).getTitle());

        // Removing id 1 must cancel only its own alarm; the one left carries 2 in its
        // MRGSNotificationId extra, and the default 0 of getIntExtra would reveal an intent with
        // no id.
        center.removeLocalPush(1);

        assertEquals(1, Host.alarms().getScheduledAlarms().size());
        assertEquals(2, shadowOf(Host.alarms().peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("MRGSNotificationId", 0));
        assertNull(center.getLocalPush(1));
        assertEquals(1, center.getAllLocalPushes().size());
        center.removeLocalPush(2);
        assertTrue(Host.alarms().getScheduledAlarms().isEmpty());
        assertTrue(center.getAllLocalPushes().isEmpty());
    }
}
