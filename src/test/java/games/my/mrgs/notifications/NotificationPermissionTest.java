/*
 * Checks the runtime notification permission flow. A request from the center starts
 * PostPermissionActivity, which asks the system for POST_NOTIFICATIONS and, once the result
 * arrives, reports it to the listener, updates the settings and finishes. The test also recreates
 * the activity while the dialog is open and starts it without its result receiver, to check that
 * neither case sends a second request.
 */
package games.my.mrgs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import games.my.mrgs.notifications.internal.MRGSNotificationSettings.AuthorizationStatus;
import games.my.mrgs.notifications.internal.PostPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    /**
     * Joins the authorization status and whether a request may still be made, so one string checks
     * both.
     */
    private static String settings() {
        return MRGSNotificationCenter.getInstance().getNotificationSettings().getAuthorizationStatus() + " "
                + MRGSNotificationCenter.getInstance().getNotificationSettings().canRequestPermission();
    }

    @Test
    public void aRequestGoesThroughThePermissionActivityToTheListener() throws Exception {
        Host.start();
        MRGSNotificationCenter center = MRGSNotificationCenter.getInstance();
        List<Boolean> results = new ArrayList<>();
        center.setNotificationPermissionListener(results::add);
        assertEquals("NOT_DETERMINED true", settings());

        center.requestNotificationsPermissions();
        Intent request = null;
        // Drains every activity started on the application and keeps the last one, which must be
        // the permission prompt.
        for (Intent started; (started = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            request = started;
        }
        assertEquals(PostPermissionActivity.class.getName(), request.getComponent().getClassName());
        ActivityController<PostPermissionActivity> prompt = Robolectric.buildActivity(PostPermissionActivity.class, request).setup();
        assertEquals(Host.POST_NOTIFICATIONS, shadowOf(prompt.get()).getLastRequestedPermission().requestedPermissions[0]);
        // the device turns while the dialog is open: the recreated prompt waits for that request's result
        prompt.recreate();
        // The recreated prompt must not ask again while the first request is still open.
        assertNull(shadowOf(prompt.get()).getLastRequestedPermission());
        assertFalse(prompt.get().isFinishing());
        // The grant is made on the shadow app before the result is delivered, so the status read
        // afterwards sees the permission as held.
        shadowOf(Host.app()).grantPermissions(Host.POST_NOTIFICATIONS);
        // The result is handed to the recreated instance by hand, as the system would after the
        // dialog closes; idling the main looper then runs work posted there, including the
        // listener call.
        prompt.get().onRequestPermissionsResult(1005, new String[]{Host.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(true), results);
        assertTrue(prompt.get().isFinishing());
        // After a grant the status is AUTHORIZED and no further request is offered.
        assertEquals(AuthorizationStatus.AUTHORIZED + " false", settings());

        // started without its result receiver, it asks for nothing
        ActivityController<PostPermissionActivity> bare = Robolectric.buildActivity(PostPermissionActivity.class).setup();
        assertNull(shadowOf(bare.get()).getLastRequestedPermission());
        assertTrue(bare.get().isFinishing());
    }
}
