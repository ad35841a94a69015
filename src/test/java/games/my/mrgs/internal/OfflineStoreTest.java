/*
 * Checks that requests the SDK cannot send while offline are written to RequestBuffer's store and
 * go out after a simulated restart. The test takes away every network, backgrounds the host so the
 * session metric is flushed, and tracks an event. It then polls until both the custom event and
 * the metrics request are in the store. Next it empties TransferQueue's in-memory pending list,
 * restores from the store, puts the saved networks back and resumes the host. Both requests must
 * then reach the server with JSON, a bearer token and their stored bodies, and the event must
 * arrive exactly once.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import games.my.mrgs.TestApp;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.api.RequestBuffer;
import games.my.mrgs.tracker.MRGSTracker;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

@RunWith(RobolectricTestRunner.class)
public class OfflineStoreTest {
    private static final String API = "/api/" + TestApp.APP_ID + "/";

    /**
     * Loads the persisted buffer afresh on each call and matches on URL path only, so any stored
     * request on that route counts, whatever its body.
     */
    private static boolean stored(String path) {
        for (Request request : new RequestBuffer().loadRequests()) {
            if (request.url().getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestsLeftUnsentAreStoredAndSentAfterTheNextStart() throws Exception {
        ServerStandIn server = TestApp.server();
        ActivityController<?> host = TestApp.start();
        TestApp.await("config", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        // Each network and its info are saved before clearing, because clearAllNetworks drops both
        // and the loop further down must re-add the same pairs to bring the app back online.
        Network[] networks = cm.getAllNetworks();
        NetworkInfo[] infos = new NetworkInfo[networks.length];
        for (int i = 0; i < networks.length; i++) {
            infos[i] = cm.getNetworkInfo(networks[i]);
        }
        network.clearAllNetworks();

        // the app leaves: the session's metric is flushed, and an event tracked in the background
        host.pause().stop();
        MRGSTracker.trackEvent("offline", Collections.singletonMap("n", 1));
        // The tracker is flushed on every poll, so the wait ends only once both the custom event
        // and the session metric have been handed on and persisted.
        TestApp.waitUntil("stored", () -> {
            MRGSTracker.flush();
            return stored(API + "event/custom/add/") && stored(API + "event/metrics/add/");
        });

        // a new process: nothing in memory, the worker reads the store, the app comes back online
        Field pending = TransferQueue.class.getDeclaredField("pendingList");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
        // Runs after the clear and before the networks return, so whatever goes out is what was
        // loaded from disk.
        TransferQueue.restoreBuffer();
        for (int i = 0; i < networks.length; i++) {
            network.addNetwork(networks[i], infos[i]);
        }
        host.start().resume();

        // Each route is awaited on its own, so the test does not depend on which request arrives
        // first.
        Recorded event = TestApp.await(API + "event/custom/add/", 1).get(0);
        Recorded metric = TestApp.await(API + "event/metrics/add/", 1).get(0);
        for (Recorded r : new Recorded[] {event, metric}) {
            assertEquals(200, r.status);
            assertEquals("application/json", r.header("Content-Type"));
            assertTrue(r.header("Authorization").startsWith("Bearer "));
        }
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) event.post).get(0);
        assertEquals("offline", sent.get("eventName"));
        assertEquals(1, sent.get("n"));
        // The metric body is a JSON array whose first element carries metricId -1, the value
        // stored when the session was flushed.
        assertEquals(-1, ((Map<?, ?>) ((List<?>) metric.post).get(0)).get("metricId"));
        // A second copy, for example one sent from memory and one from the store, would make this
        // count 2.
        assertEquals(1, server.requests(API + "event/custom/add/").size());
    }
}
