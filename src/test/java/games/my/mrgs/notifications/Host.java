/*
 * Static helpers the notification tests use as the host app, working through Robolectric shadows.
 * start() registers TestApp.HostActivity as the package's launcher activity before calling
 * TestApp.start. startInBackground() must run before any push is added: it grants the permission,
 * starts the SDK, turns notifications on and then pauses and stops the activity. Alarms, the tray
 * and notifications are read from the alarm and notification manager shadows. Recorder turns each
 * delegate callback into one string.
 */
package games.my.mrgs.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.TestApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The host app's part in the notification tests: start the SDK from an activity, fire alarms, read the tray. */
final class Host {
    /**
     * Kept as a plain string rather than the Manifest constant.
     */
    static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the SDK as TestApp's host activity does (against the server stand-in); the app has a launcher activity. */
    static ActivityController<? extends Activity> start() throws IOException {
        // The launcher query is limited to this package, and the ResolveInfo below answers it with
        // TestApp.HostActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app().getPackageName();
        info.activityInfo.name = TestApp.HostActivity.class.getName();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
        return TestApp.start();
    }

    /** Started, in the background, with POST_NOTIFICATIONS granted and local notifications on. */
    static ActivityController<? extends Activity> startInBackground() throws IOException {
        // Granted before the SDK starts, so the permission is already there at startup.
        shadowOf(app()).grantPermissions(POST_NOTIFICATIONS);
        ActivityController<? extends Activity> activity = start();
        MRGSNotificationCenter.getInstance().enableNotifications(2);
        // Paused and stopped so that pushes arrive while the app is in the background.
        activity.pause().stop();
        return activity;
    }

    static MRGSPushNotification push(int id, String title, String message) {
        // Due in 60 s; the tests fire alarms by hand, so the delay never has to pass.
        MRGSPushNotification push = MRGSPushNotification.create(message, id, new Date(System.currentTimeMillis() + 60_000));
        push.setTitle(title);
        return push;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Lets the next alarm go off and runs the broadcast it sends. */
    static void fireNextAlarm() throws Exception {
        // getNextScheduledAlarm takes the alarm off the shadow's schedule, so each call fires the
        // next one; with none scheduled this throws.
        alarms().getNextScheduledAlarm().operation.send();
        // The PendingIntent's broadcast is only handled once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> tray() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns null when no notification has that id.
     */
    static Notification shown(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String title(Notification n) {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** A delegate that writes down each call. */
    static final class Recorder implements MRGSPushNotificationHandler.MRGSPushNotificationDelegate {
        /**
         * Calls are kept in the order they arrive.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void clickOnNotification(int id, String title, String message, MRGSMap payload, boolean isLocal) {
            // The payload is left out of the string, so the expected lists name only id, title,
            // message and the local flag.
            calls.add("click " + id + " " + title + " " + message + " " + isLocal);
        }

        @Override
        public void receivedNotification(int id, String title, String message, MRGSMap payload, boolean isLocal) {
            calls.add("received " + id + " " + title + " " + message + " " + isLocal);
        }
    }
}
