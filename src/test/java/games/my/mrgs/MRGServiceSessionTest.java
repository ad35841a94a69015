/*
 * Checks that stopping the host Activity ends the session: the SDK reports that it is not active
 * and sends applicationExit with session, allSession and todaySession as numeric strings.
 */
package games.my.mrgs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MRGServiceSessionTest {

    @Test
    public void stoppingTheLastActivitySendsApplicationExitWithSessionTimes() throws Exception {
        TestApp.start();
        TestApp.await("applicationRun", 1);
        // The one-second wait gives the session a length of at least 1. The second TestApp.start
        // returns the same Activity, and stopping it ends the session.
        Thread.sleep(1000);
        TestApp.start().stop();
        assertFalse(MRGService.getInstance().isAppActive());

        Map<?, ?> exit = (Map<?, ?>) TestApp.await("applicationExit", 1).get(0).post;
        int session = Integer.parseInt((String) exit.get("session"));
        assertTrue(exit.toString(), session >= 1);
        assertTrue(Integer.parseInt((String) exit.get("allSession")) >= session);
        assertTrue(Integer.parseInt((String) exit.get("todaySession")) >= session);
    }
}
