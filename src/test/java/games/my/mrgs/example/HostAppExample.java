package games.my.mrgs.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import games.my.mrgs.MRGService;
import games.my.mrgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerStandIn;

/**
 * README's start: a host app under Robolectric starts the SDK from its Activity, goes to the
 * foreground and back, and prints what the server stand-in received and what the SDK made of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    /** The host's part: start the SDK from the launcher Activity. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MRGService.service(this, TestApp.APP_ID, TestApp.SECRET);
        }
    }

    @Test
    public void run() throws Exception {
        // A test server whose clock runs an hour ahead of the device.
        ServerStandIn server = TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).isTest(true));
        server.shiftClock(3600);
        System.out.println("server stand-in at " + server.baseUrl());

        ActivityController<GameActivity> activity = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("initialized: " + MRGService.getInstance().isInitialized()
                + ", app active: " + MRGService.getInstance().isAppActive());
        TestApp.await("applicationRun", 1);
        TestApp.waitUntil("server time", () -> MRGService.getInstance().getServerTime() != 0);
        System.out.println("server time taken from the reply: " + MRGService.getInstance().getServerTime()
                + " (stand-in clock " + server.now() + "), debuggable after isTest: " + MRGService.getInstance().isDebuggable());

        activity.stop();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.await("applicationExit", 1);
        System.out.println("app active after stop: " + MRGService.getInstance().isAppActive());

        System.out.println("requests the stand-in received:");
        System.out.print(server.summary());
    }
}
