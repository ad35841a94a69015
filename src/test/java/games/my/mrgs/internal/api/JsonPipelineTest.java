/*
 * Exercises the JSON request queue end to end through the tracker. Each test tracks an
 * mrgs_custom_endpoint event whose mrgs_endpoint parameter picks the route under api/{appId}/, and
 * the recorded server can be told to fail the next calls on a route or to expire its tokens. The
 * server field is static and replaced before each test, so track() and issued() always read the
 * current recorder. The tests check the retry headers, that a 400 is final, that a route with a
 * bare query key does not stall the queue, and that tokens are fetched again after a refusal and
 * after long uptime.
 */
package games.my.mrgs.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import games.my.mrgs.TestApp;
import games.my.mrgs.tracker.MRGSTracker;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

/** The JSON queue's HTTP chain: retry headers and rules, bearer token expiry and refusal. */
@RunWith(RobolectricTestRunner.class)
public class JsonPipelineTest {
    private static final String API = "/api/" + TestApp.APP_ID + "/";
    /**
     * Static so that the static helpers can reach it.
     */
    private static ServerStandIn server;

    @Before
    public void start() throws Exception {
        server = TestApp.server();
        TestApp.start();
    }

    /** Tracks one event to api/{appId}/{route} and flushes the tracker. */
    private static void track(String route) {
        Map<String, Object> params = new HashMap<>();
        params.put("mrgs_endpoint", route);
        MRGSTracker.trackEvent("mrgs_custom_endpoint", params);
        // Flushes on every poll until the route has at least one recorded request.
        TestApp.waitUntil("tracked", () -> {
            MRGSTracker.flush();
            return !server.requests(API + route).isEmpty();
        });
    }

    private static String issued(int n) throws Exception {
        // Reads the access_token from the n-th recorded token reply and prefixes "Bearer ", which
        // gives the exact Authorization header of a request that uses that token.
        return "Bearer " + new JSONObject(server.requests("oauth_token").get(n).reply).getString("access_token");
    }

    @Test
    public void aFailingRequestIsRetriedWithNewIdsThenQueuedAgain() throws Exception {
        // The first four calls on this route answer 500; the fifth, checked below, gets 200.
        server.failNext("event_retry", 4, 500);
        track("event/retry/");
        TestApp.await(API + "event/retry/", 2);
        TestApp.await(API + "event/retry/", 4); // tries 3, 6 and 9 s apart
        // The fifth call comes after the retries have run out, from the request queued again.
        List<Recorded> tries = TestApp.await(API + "event/retry/", 5);

        for (int i = 0; i < 4; i++) {
            Recorded r = tries.get(i);
            assertEquals(500, r.status);
            assertEquals("MRGSHTTPRequest", r.header("User-Agent"));
            assertTrue(r.header("Authorization").startsWith("Bearer "));
            if (i > 0) {
                // Every retry carries a new unique id and names the previous try's id and its
                // failure reason.
                assertNotEquals(tries.get(i - 1).header("mrgs-request-unique-id"), r.header("mrgs-request-unique-id"));
                // headers gives all values of the header, so contains finds the id even when there
                // are several.
                assertTrue(r.headers.get("mrgs-previous-request-identifier").contains(tries.get(i - 1).header("mrgs-request-unique-id")));
                assertTrue(r.header("mrgs-previous-request-fail-reason").contains("500"));
            }
        }
        // the persistent request went back to the queue and out again on a later pass
        assertEquals(200, tries.get(4).status);
        // The body is unchanged when the request is queued again.
        assertEquals(tries.get(0).post, tries.get(4).post);
    }

    @Test
    public void a400IsNeitherRetriedNorQueuedAgain() throws Exception {
        server.failNext("event_dropped", 1, 400);
        track("event/dropped/");
        track("event/after/");
        // Tracking a later route shows the queue kept running, and the pause leaves time for any
        // retry of the dropped request to arrive.
        Thread.sleep(1000);
        assertEquals(1, server.requests(API + "event/dropped/").size());
    }

    @Test
    public void aRouteWithAQueryKeyWithoutValueKeepsTheQueueRunning() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mrgs_endpoint", "event/flagged/?debug");
        MRGSTracker.trackEvent("mrgs_custom_endpoint", params);
        TestApp.waitUntil("flagged", () -> {
            MRGSTracker.flush();
            return !server.requests(API + "event/flagged/").isEmpty();
        });
        // A later route going through shows that the route with a bare query key did not stop the
        // queue.
        track("event/after/");
    }

    @Test
    public void aRefusedTokenIsDroppedAndANewOneFetched() throws Exception {
        track("event/before/");
        TestApp.await("config", 1); // the start's own request is answered before the tokens expire
        // Counted before the expiry, so exactly one new fetch can be checked afterwards.
        int fetched = server.requests("oauth_token").size();
        server.expireTokens();
        track("event/refused/");
        List<Recorded> tries = TestApp.await(API + "event/refused/", 2);

        // The first try is refused with the old token, the token is fetched once more, and the
        // retry carries the new one; issued(fetched) is that new fetch, since indices start at 0.
        assertEquals(405, tries.get(0).status);
        assertEquals(200, tries.get(1).status);
        assertEquals(fetched + 1, server.requests("oauth_token").size());
        assertEquals(issued(fetched), tries.get(1).header("Authorization"));
    }

    @Test
    public void anExpiredTokenIsFetchedAgainAlsoPast24DaysOfUptime() throws Exception {
        track("event/first/");
        // ten minutes before the uptime in ms passes the int range
        ShadowSystemClock.advanceBy(Duration.ofMillis(Integer.MAX_VALUE - SystemClock.elapsedRealtime() - 600_000));
        int fetched = server.requests("oauth_token").size();
        track("event/late/");
        assertEquals(fetched + 1, server.requests("oauth_token").size());

        // 3660 s more takes uptime past Integer.MAX_VALUE ms, about 51 minutes beyond it, and past
        // an hour since the last fetch, so a further fetch is expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3600 + 60));
        track("event/later/");
        assertEquals(fetched + 2, server.requests("oauth_token").size());
        assertEquals(issued(fetched + 1), server.requests(API + "event/later/").get(0).header("Authorization"));
    }
}
