/*
 * Runs MRGService's integration check against a test server set up for the Android platform with
 * an empty bundle and a payments key. Results arrive through a callback into a shared list, and
 * check() waits until that list holds one more entry than before the call. The single test takes
 * the check through three states: failed before the app starts, failed with no user after the
 * start, then passed once a user id is set.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.MRGSIntegrationCheckResult.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;

/** The integration check of a debuggable start, against a console that knows the app's platform. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationCheckTest {
    /**
     * Static and synchronized because results are added by the callback, possibly from another
     * thread, and the list outlives each check.
     */
    private static final List<MRGSIntegrationCheckResult> results = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void server() throws Exception {
        // no bundle given: the console keeps the one the app reports at its start
        TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).integration("Android", "", "payments-key"));
        // Set on TestApp before the test calls start, so the start uses these params.
        TestApp.params = MRGServiceParams.init(TestApp.APP_ID, TestApp.SECRET, MRGSPlatform.ANDROID);
        TestApp.params.setDebuggable(true);
    }

    private static MRGSIntegrationCheckResult check() {
        // The index of the next result, so the entry returned belongs to this call even when
        // earlier ones remain.
        int n = results.size();
        MRGService.getInstance().checkIntegration(results::add);
        TestApp.waitUntil("check result", () -> results.size() > n);
        return results.get(n);
    }

    @Test
    public void checkFailsBeforeInitAndUntilAUserLogsInThenPasses() throws Exception {
        // Before the start the check fails without reaching the server, since only one
        // checkIntegration request is counted at the end.
        assertEquals(Status.FAILED, check().getStatus());

        TestApp.start();
        TestApp.await("applicationRun", 1);
        MRGSIntegrationCheckResult noUser = check();
        // The request sent by the check after the start carries the platform name.
        Map<?, ?> sent = (Map<?, ?>) TestApp.await("checkIntegration", 1).get(0).post;
        assertEquals(MRGSPlatform.ANDROID.platformName, sent.get("platform"));
        assertEquals(Status.FAILED, noUser.getStatus());
        assertTrue(noUser.getCheckResult(), noUser.getCheckResult().contains("User was not authorized"));
        // There is no bundle complaint because the server kept the bundle the app reported.
        assertFalse(noUser.getCheckResult(), noUser.getCheckResult().contains("BundleId"));

        MRGSUsers.getInstance().setUserId("player-1");
        MRGSIntegrationCheckResult passed = check();
        assertEquals(passed.getCheckResult(), Status.PASSED, passed.getStatus());
        assertTrue(passed.getCheckResult().contains("All checks have passed correctly."));
        // One request in all means neither the check before the start nor the passing check after
        // setUserId sent one.
        assertEquals(1, TestApp.server().requests("checkIntegration").size());
    }
}
