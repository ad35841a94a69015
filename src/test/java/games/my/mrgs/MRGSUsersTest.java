/*
 * Tests users, server data, signed user reports, cookies and the integration check against one
 * test server that holds server data for player-7. A delegate, set before the start, collects the
 * server data the SDK delivers. Each test starts the SDK through TestApp and sets player-7 itself
 * where it needs a user. Requests are checked through what the server recorded, and the user file
 * is read again with a new FileUsers to see what was stored.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.internal.FileUsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

/** Users, server data, cookies and the integration check of a start that is not debuggable. */
@RunWith(RobolectricTestRunner.class)
public class MRGSUsersTest {
    /**
     * Server data handed to the delegate; synchronized so the delegate can add while waitUntil
     * reads from the test thread.
     */
    private static final List<MRGSMap> delivered = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void server() throws Exception {
        // Must run before the first TestApp.start, so that the server holds gold 250 for player-7
        // and the delegate is passed to the start.
        TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET)
                .serverData("player-7", Collections.singletonMap("gold", 250)));
        TestApp.serverData = new MRGSServerData.MRGSServerDataDelegate() {
            @Override
            public void loadServerDataDidFinished(MRGSMap serverData) {
                delivered.add(serverData);
            }

            @Override
            public void loadPromoBannersDidFinished(MRGSMap promoBanners) {
            }
        };
    }

    @Before
    public void start() throws Exception {
        TestApp.start();
    }

    @Test
    public void setUserIdSavesTheUserAndLogsIn() throws Exception {
        MRGSUsers users = MRGSUsers.getInstance();
        // next waits for the userLogin request that setUserId sends and returns its posted body.
        Map<?, ?> login = (Map<?, ?>) TestApp.next("userLogin", () -> users.setUserId("player-7")).post;
        assertEquals("player-7", ((Map<?, ?>) login.get("user")).get("userId"));
        assertEquals("player-7", users.getCurrentUserId());
        // a new reader of the user file finds the same user
        MRGSUser read = new FileUsers().getCurrentUser();
        assertEquals("player-7", read.getUserId());
        assertEquals(users.getCurrentUser().getRegistrationTime(), read.getRegistrationTime());

        // the same id again keeps the registration and moves only the login time
        Thread.sleep(1100);
        // The sleep of over a second lets the second login time differ from the first.
        users.setUserId("player-7");
        MRGSUser again = new FileUsers().getCurrentUser();
        assertEquals(read.getRegistrationTime(), again.getRegistrationTime());
        assertTrue(again.getLoginTime() > read.getLoginTime());

        // An empty id is ignored, and the current user stays player-7.
        users.setUserId("");
        assertEquals("player-7", users.getCurrentUserId());

        // Each call gives a new identifier, 32 characters long.
        assertNotEquals(users.generateUserIdentifier(), users.generateUserIdentifier());
        assertEquals(32, users.generateUserIdentifier().length());
    }

    @Test
    public void serverDataReachesTheDelegateForTheCurrentUser() throws Exception {
        MRGSUsers.getInstance().setUserId("player-7");
        // loadData asks for the current user's server data, and bonusInformer sends the
        // BonusInformer request that next returns.
        Recorded bonus = TestApp.next("BonusInformer", () -> {
            MRGSServerData.getInstance().loadData();
            MRGSServerData.getInstance().bonusInformer("bonus-3");
        });
        // Delivery to the delegate happens later, so the test waits for a delivered map whose gold
        // is 250.
        TestApp.waitUntil("server data", () -> delivered.stream().anyMatch(m -> Integer.valueOf(250).equals(m.get("gold"))));
        assertEquals("bonus-3", ((Map<?, ?>) bonus.post).get("BonusId"));
        assertEquals("player-7", ((Map<?, ?>) bonus.post).get("userId"));
    }

    @Test
    public void userDataAndCheaterReportsAreSigned() throws Exception {
        MRGSUsers.getInstance().setUserId("player-7");
        // characters that the query string must encode for the hash to check
        String json = "{\"note\":\"a&b=c+d ü\"}";
        MRGSUsers.getInstance().sendUserJsonData(json);
        MRGSUsers.getInstance().markUserAsCheater(10, 2, "speed");

        Recorded data = TestApp.await("userJsonData", 1).get(0);
        // An OK response means the server accepted the signature on the request.
        assertTrue(data.reply, data.reply.contains("\"response\":\"OK\""));
        // The JSON text must arrive unchanged in the posted body, encoded characters included.
        assertEquals(json, ((Map<?, ?>) data.post).get("jsonDada"));
        assertEquals("player-7", ((Map<?, ?>) data.post).get("userId"));
        Map<?, ?> cheater = (Map<?, ?>) ((Map<?, ?>) TestApp.await("userCheater", 1).get(0).post).get("params");
        // The numbers passed to markUserAsCheater arrive as strings inside params.
        assertEquals("10", cheater.get("want"));
        assertEquals("speed", cheater.get("comment"));
    }

    @Test
    public void logoutForgetsTheUserAndItsFile() throws Exception {
        MRGSUsers.getInstance().setUserId("player-7");
        // Logout clears the current id and removes the stored user, so a new FileUsers finds no
        // user.
        MRGSUsers.getInstance().logoutCurrentUser();
        assertNull(MRGSUsers.getInstance().getCurrentUserId());
        assertNull(new FileUsers().getCurrentUser());
    }

    @Test
    public void cookiesAreSent() throws Exception {
        Recorded sent = TestApp.next("mmCookieSend", () -> MRGService.mmCookieSend(new String[] {"a=1", "b=2"}));
        // The cookies are posted as a map keyed by index, so the second cookie is found under "1".
        assertEquals("b=2", ((Map<?, ?>) ((Map<?, ?>) sent.post).get("cookie")).get("1"));
        assertTrue(sent.reply, sent.reply.contains("\"response\":\"OK\""));
    }

    @Test
    public void integrationCheckIsDisabledWhenNotDebuggable() {
        List<MRGSIntegrationCheckResult> results = new ArrayList<>();
        // The first result is read right away, so checkIntegration must call back before it
        // returns; with a start that is not debuggable, that result is DISABLED.
        MRGService.getInstance().checkIntegration(results::add);
        assertEquals(MRGSIntegrationCheckResult.Status.DISABLED, results.get(0).getStatus());
    }
}
