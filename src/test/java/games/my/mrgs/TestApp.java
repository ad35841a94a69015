package games.my.mrgs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import games.my.mrgs.internal.MRGServiceImpl;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerStandIn;

/**
 * The host app for tests: one server stand-in and one SDK start per test class (each class runs in
 * a JVM of its own), and waits on what the stand-in received.
 */
public final class TestApp {
    public static final String APP_ID = "1";
    public static final String SECRET = "test-secret";

    /** Set before start(): the options to start with instead of assets/MRGService.xml. */
    public static MRGServiceParams params;
    /** Set before start(): the server data delegate handed to the start. */
    public static MRGSServerData.MRGSServerDataDelegate serverData;

    /** The host's Activity: starts the SDK from onCreate, with params or assets/MRGService.xml. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (params != null) {
                MRGService.service(this, params, null, serverData);
            } else {
                MRGService.service(this, APP_ID, SECRET, serverData);
            }
        }
    }

    private static ServerStandIn server;
    private static ActivityController<HostActivity> host;

    private TestApp() {
    }

    /** Starts the stand-in (APP_ID, SECRET) with default options unless server(given) came first. */
    public static synchronized ServerStandIn server() throws IOException {
        return server != null ? server : server(new ServerStandIn(APP_ID, SECRET));
    }

    /** Starts the given stand-in once and points the SDK's addresses at it. */
    public static synchronized ServerStandIn server(ServerStandIn options) throws IOException {
        if (server == null) {
            server = options.start();
            System.setProperty("games.my.mrgs.server", server.baseUrl());
        }
        return server;
    }

    /**
     * On the first call creates and starts a HostActivity (so the SDK starts and sends applicationRun);
     * later calls hand the SDK the current test's application and return the same Activity.
     */
    public static synchronized ActivityController<HostActivity> start() throws IOException {
        server();
        if (host == null) {
            host = Robolectric.buildActivity(HostActivity.class).setup();
        } else {
            MRGServiceImpl.setAppContext(RuntimeEnvironment.getApplication());
        }
        return host;
    }

    /** Waits up to 20 s, idling the main looper, until the stand-in got n requests of the action. */
    public static List<ServerStandIn.Recorded> await(String action, int n) {
        waitUntil(action + " x" + n, () -> server.requests(action).size() >= n);
        return server.requests(action);
    }

    /** Runs the action and returns the next request of that action the stand-in gets. */
    public static ServerStandIn.Recorded next(String action, Runnable run) {
        int n = server.requests(action).size();
        run.run();
        return await(action, n + 1).get(n);
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; the stand-in got:\n" + server.summary());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
