/*
 * Checks the per-type enabled flags below and from API 33. The SDK level is set by reflection
 * before each initialisation of the proxy, and the flags read right after show the defaults for
 * that level; granting the permission then lets each type be switched on by itself.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.notifications.internal.NotificationCenterProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationTypesTest {

    private static String enabled() {
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        // Reports types 2, 3 and 0 in that order; the assertions show that 0 reads true only once
        // both 2 and 3 are on.
        return center.isNotificationsEnabled(2) + " " + center.isNotificationsEnabled(3) + " " + center.isNotificationsEnabled(0);
    }

    @Test
    public void bothTypesStartOnBeforeApi33AndOffFromItAndSwitchByType() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        Host.start();
        assertEquals("true true true", enabled());

        // Re-initialising the proxy at API 35 turns every flag off, even though all were on
        // before.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        NotificationCenterProxy.initialize(Host.app(), MRGServiceParams.init("123", "secret", MRGSPlatform.ANDROID));
        assertEquals("false false false", enabled());

        // With the permission granted, enabling switches only the type given, and disabling 7
        // clears all three.
        shadowOf(Host.app()).grantPermissions(Host.POST_NOTIFICATIONS);
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        center.enableNotifications(2);
        assertEquals("true false false", enabled());
        center.enableNotifications(3);
        assertEquals("true true true", enabled());
        center.disableNotifications(7);
        assertEquals("false false false", enabled());
    }
}
