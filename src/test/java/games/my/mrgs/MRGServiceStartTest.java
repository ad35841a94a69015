/*
 * Tests the SDK start against one test server in test mode whose clock runs a day ahead. The first
 * applicationRun is signed and marked as a first launch, and the reply sets the server time and
 * turns debuggable on. A failed send is retried with the failed request's id, replies of other
 * actions are handled without throwing, and a day change keeps the stored session total. All tests
 * share the one start made through TestApp.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.o0.MRGServiceLoader;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

@RunWith(RobolectricTestRunner.class)
public class MRGServiceStartTest {
    /**
     * Seconds in a day, used as the shift of the server clock.
     */
    private static final int DAY = 86400;

    @BeforeClass
    public static void server() throws Exception {
        // a test server whose clock is a day ahead of the device
        TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).isTest(true)).shiftClock(DAY);
    }

    @Test
    public void startFromAnActivitySendsASignedApplicationRun() throws Exception {
        TestApp.start();
        assertTrue(MRGService.getInstance().isInitialized());
        assertTrue(MRGService.getInstance().isAppActive());

        Recorded run = TestApp.await("applicationRun", 1).get(0);
        // the stand-in answers errorText instead of response when the hash does not check
        assertTrue(run.reply, run.reply.contains("\"response\":\"OK\""));
        assertEquals(TestApp.APP_ID, run.get.get("appId"));
        // isFirstLaunch is posted as the string "1" inside the application map.
        assertEquals("1", ((Map<?, ?>) ((Map<?, ?>) run.post).get("application")).get("isFirstLaunch"));
    }

    @Test
    public void replyGivesServerTimeAndTurnsTestOn() throws Exception {
        TestApp.start();
        assertFalse(MRGServiceLoader.getInstance().getParams().isDebuggable()); // debug=false in the asset
        // The server time stays 0 until a reply has been read. It then follows the server clock, a
        // day ahead of the device, to within 5 seconds.
        TestApp.waitUntil("server time", () -> MRGService.getInstance().getServerTime() != 0);
        assertEquals(TestApp.server().now(), MRGService.getInstance().getServerTime(), 5);
        // The params from the assets are not debuggable, so true here must come from the server's
        // isTest reply.
        assertTrue(MRGService.getInstance().isDebuggable());
    }

    @Test
    public void failedSendIsQueuedAgainWithThePreviousId() throws Exception {
        TestApp.start();
        // The server answers the next mmCookieSend with status 500, so the SDK sends it a second
        // time.
        TestApp.server().failNext("mmCookieSend", 1, 500);
        MRGService.mmCookieSend(new String[] {"c"});
        List<Recorded> sent = TestApp.await("mmCookieSend", 2);

        Map<?, ?> failed = (Map<?, ?>) sent.get(0).post;
        Map<?, ?> again = (Map<?, ?>) sent.get(1).post;
        assertEquals(500, sent.get(0).status);
        assertEquals(200, sent.get(1).status);
        // The retry carries the failed request's id as previousRequestIdentifier, a fail reason
        // that names the 500, and a new id of its own.
        assertEquals(failed.get("requestUniqueId"), again.get("previousRequestIdentifier"));
        assertTrue(again.get("previousRequestFailReason").toString().contains("500"));
        assertFalse(failed.get("requestUniqueId").equals(again.get("requestUniqueId")));
    }

    @Test
    public void repliesWithOtherTypesDoNotThrowOnTheSendingThread() throws Exception {
        TestApp.start();
        MRGServiceImpl sdk = (MRGServiceImpl) MRGService.getInstance();
        // Calls onLoaded directly with replies for the online, ServerData and Tracking actions,
        // one with a null request; the test passes if none of them throws.
        sdk.onLoaded("{\"action\":\"online\",\"isTest\":1,\"currentTime\":{\"s\":1}}", new MRGSMap());
        sdk.onLoaded("{\"action\":\"ServerData\",\"response\":\"OK\"}", new MRGSMap());
        sdk.onLoaded("{\"action\":\"Tracking\",\"response\":\"OK\"}", null);
    }

    @Test
    public void aDayChangeInTheFirstSessionKeepsTheStoredSessionTotal() throws Exception {
        TestApp.start();
        TestApp.await("applicationRun", 1);
        // A total of 5000 and a stored day of 0 make the SDK see a day change. Once it stores a
        // new day, the total must not have dropped below 5000.
        CryptoUtils.putIntPref("allSessionKey", 5000);
        CryptoUtils.putIntPref("currentDayKey", 0);
        TestApp.waitUntil("the day change", () -> CryptoUtils.getIntPref("currentDayKey", 0) != 0);
        assertTrue(CryptoUtils.getIntPref("allSessionKey", 0) >= 5000);
    }
}
