/*
 * Checks how the tracker sends: which route each kind of event is posted to, which fields are
 * added or left out, and when and in what sizes queued events go out. Each test starts the app
 * through TestApp and reads the requests the test server recorded under the app's API prefix. The
 * first test posts one event of every kind and inspects the bodies; the second fills the queue
 * with large events to find the count that triggers sending and the size cap of each request.
 */
package games.my.mrgs.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

@RunWith(RobolectricTestRunner.class)
public class MRGSTrackerTest {
    /**
     * Routes are recorded with this prefix, which sent prepends to the short route names.
     */
    private static final String API = "/api/" + TestApp.APP_ID + "/";
    private static ServerStandIn server;

    @Before
    public void start() throws Exception {
        server = TestApp.server();
        TestApp.start();
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static List<Recorded> sent(String route) {
        return server.requests(API + route);
    }

    /** The events that requests on the route carried (of this name, or all when null), in order. */
    private static List<Map<?, ?>> events(String route, String eventName) {
        // Each request body is a list of event maps, and the events of all requests on the route
        // are flattened in request order.
        List<Map<?, ?>> out = new ArrayList<>();
        for (Recorded r : sent(route)) {
            for (Object event : (List<?>) r.post) {
                if (eventName == null || eventName.equals(((Map<?, ?>) event).get("eventName"))) {
                    out.add((Map<?, ?>) event);
                }
            }
        }
        return out;
    }

    @Test
    public void eachEventNameGoesToItsRouteWithItsFields() throws Exception {
        // The default parameters are merged into custom events, as the level check below shows,
        // but not into chat events.
        MRGSTracker.setDefaultEventParameters(params("level", 5));
        MRGSTracker.trackEvent("level_up", params("score", 10));
        MRGSTracker.trackEvent("mrgs_chat_message", params("text", "hi"));
        // mrgs_endpoint selects the route event/mine/, and the other field x still reaches it.
        MRGSTracker.trackEvent("mrgs_custom_endpoint", params("mrgs_endpoint", "event/mine", "x", 1));
        Map<String, String> extra = new HashMap<>();
        extra.put("ad_unit", "u1");
        extra.put("k", "v");
        MRGSTracker.trackAdRevenue("net", "unit", 1.5, "USD", extra);
        MRGSTracker.trackProfile(new MRGSTrackerUserProfile());
        List<String> routes = Arrays.asList("event/custom/add/", "event/chat/add/", "event/mine/", "event/adRevenue/", "event/custom/profile/");
        // Flushing inside the poll sends whatever is queued on each try, so the wait ends once
        // every route has had a request.
        TestApp.waitUntil("every route", () -> {
            MRGSTracker.flush();
            return routes.stream().noneMatch(route -> sent(route).isEmpty());
        });
        for (String route : routes) {
            Recorded r = sent(route).get(0);
            assertEquals(200, r.status);
            assertTrue(r.header("Authorization").startsWith("Bearer "));
        }

        Map<?, ?> custom = events("event/custom/add/", "level_up").get(0);
        assertEquals(5, custom.get("level"));
        assertEquals(10, custom.get("score"));
        assertEquals("6.5.1:11375", custom.get("mrgsSDKVersion"));
        for (String enriched : new String[] {"deviceId", "sessionId", "eventTime", "language"}) {
            assertNotNull(enriched, custom.get(enriched));
        }
        Map<?, ?> chat = events("event/chat/add/", null).get(0);
        assertEquals("hi", chat.get("text"));
        // Chat events go out with neither eventName nor the default parameters.
        assertFalse(chat.containsKey("eventName") || chat.containsKey("level"));
        assertNotNull(chat.get("deviceId"));
        assertEquals(1, events("event/mine/", null).get(0).get("x"));
        Map<?, ?> ad = events("event/adRevenue/", null).get(0);
        assertEquals("net", ad.get("monetizationNetwork"));
        assertEquals("USD", ad.get("eventRevenueCurrency"));
        assertEquals(1.5, ((Number) ad.get("eventRevenue")).doubleValue(), 0);
        assertEquals("u1", ad.get("adUnit"));
        // The ad_unit entry becomes adUnit, while the other extra entries are packed into
        // customParams as JSON text.
        assertEquals("{\"k\":\"v\"}", ad.get("customParams"));
        Map<?, ?> profile = events("event/custom/profile/", null).get(0);
        assertTrue(((Number) profile.get("updateTime")).intValue() > 0);
        // Profile updates carry an update time but no device id.
        assertFalse(profile.containsKey("deviceId"));
    }

    @Test
    public void aQueueGoesOutAtTwentyEventsInBatchesUnder128Kb() throws Exception {
        // A 14 KB pad per event makes 20 of them too large for a single 128 KB request.
        char[] pad = new char[14 * 1024];
        Arrays.fill(pad, 'x');
        // Flushing first empties whatever start queued, so the count below begins at zero.
        MRGSTracker.flush();
        for (int i = 0; i < 19; i++) {
            MRGSTracker.trackEvent("batch", params("i", i, "pad", new String(pad)));
        }
        long quiet = System.currentTimeMillis() + 7000; // longer than a tick of the sending queue
        TestApp.waitUntil("a quiet tick", () -> System.currentTimeMillis() > quiet);
        // Nineteen events stay queued through a full tick.
        assertEquals(0, events("event/custom/add/", "batch").size());

        MRGSTracker.trackEvent("batch", params("i", 19, "pad", new String(pad)));
        // The twentieth event triggers sending without any flush.
        TestApp.waitUntil("20 events", () -> events("event/custom/add/", "batch").size() == 20);
        // At 14 KB each, 20 events come to about 280 KB, more than two 128 KB requests can hold.
        List<Recorded> batches = sent("event/custom/add/");
        assertTrue(batches.size() >= 3); // 20 x 14 KB
        for (Recorded batch : batches) {
            assertTrue(Integer.parseInt(batch.header("Content-Length")) <= 128 * 1024);
        }
    }
}
