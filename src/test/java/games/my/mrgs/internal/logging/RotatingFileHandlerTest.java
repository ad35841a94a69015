/*
 * Publishes two 200-character records to a RotatingFileHandler with a limit of 100, so each record
 * rolls the log over, then deletes the middle file by name and checks that only that file goes.
 */
package games.my.mrgs.internal.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RotatingFileHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletingALogRemovesTheNamedArchivedFileOnly() throws Exception {
        String logs = tmp.getRoot() + "/logs/";
        // The limit of 100 is below one record's 200 characters, so two publishes leave two
        // finished files and a current one.
        RotatingFileHandler handler = new RotatingFileHandler(logs, tmp.getRoot() + "/upload/", 100);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(5); // files are named by their creation millis
            handler.publish(new LogRecord(Level.INFO, new String(new char[200]).replace('\0', 'x')));
        }
        File[] files = new File(logs).listFiles();
        // Name order equals creation order, so files[0] is the oldest finished file and files[1]
        // the next.
        Arrays.sort(files);
        assertEquals(3, files.length); // two finished, one current

        // The older finished file must survive deleting its neighbour.
        assertTrue(handler.deleteLogFile(files[1].getName()));
        assertTrue(files[0].exists());
        assertTrue(!files[1].exists());
    }
}
