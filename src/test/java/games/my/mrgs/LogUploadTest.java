/*
 * Tests that an error logged through MRGSLog reaches both the platform log and a file under
 * mrgservice/logs, that the file is sent to LogToServer once it rotates, and that it is deleted
 * when a reply comes. The server fails the first two uploads, and the test checks the retry chain:
 * each resend carries the previous attempt's requestUniqueId as its previousRequestIdentifier.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).isTest(true));
    }

    /**
     * True if any file in the log directory holds the text; each file is read whole.
     */
    private static boolean logsHold(String text) throws Exception {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mrgservice/logs").listFiles();
        for (File f : files) {
            if (new String(Files.readAllBytes(f.toPath())).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFinishedLogIsUploadedOnceAndDeletedOnTheReply() throws Exception {
        TestApp.start();
        TestApp.await("applicationRun", 1); // its reply carries isTest "1": upload on
        // Two 500 replies in a row for LogToServer, so the first two upload attempts fail.
        TestApp.server().failNext("LogToServer", 2, 500);

        // A unique marker picks this log's uploads out from any others.
        String marker = "upload-marker-" + System.nanoTime();
        MRGSLog.error(marker + new String(new char[66 * 1024]).replace('\0', 'x')); // > 64 KB: the file rotates
        // The message also reaches the platform log under the MRGService tag.
        assertTrue(ShadowLog.getLogsForTag("MRGService").stream().anyMatch(l -> l.msg.startsWith(marker)));
        assertTrue(logsHold(marker));

        // Waits for the successful upload, after which the file is gone.
        TestApp.waitUntil("log deleted", () -> {
            try {
                return !logsHold(marker);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Keeps only the LogToServer requests whose log body holds the marker.
        List<Map<?, ?>> sent = TestApp.server().requests("LogToServer").stream()
                .map(r -> (Map<?, ?>) r.post)
                .filter(post -> String.valueOf(post.get("log")).contains(marker))
                .collect(Collectors.toList());
        assertEquals(3, sent.size()); // two failures, then the reply
        // queued once while in flight: the later two are resends of the first
        assertEquals("", sent.get(0).get("previousRequestIdentifier"));
        assertEquals(sent.get(0).get("requestUniqueId"), sent.get(1).get("previousRequestIdentifier"));
        assertEquals(sent.get(1).get("requestUniqueId"), sent.get(2).get("previousRequestIdentifier"));
    }
}
