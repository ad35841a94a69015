/*
 * Uploads locally stored log files to the server one at a time. sendPendingLog reads the sink's
 * last log file, sends it as a LogToServer request, then pauses. handleLogResponse lifts the pause
 * only after a LogToServer reply whose request names a log the sink manages to delete, so the next
 * call moves on to the following file.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.logging.LogSink;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.MRGSJson;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("ThrowableResultOfMethodCallIgnored")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LogFileSender {

    @NonNull private final LogSink logStore;
    /** True while a queued log waits for its LogToServer reply. */
    private volatile boolean sendingPaused = false;

    static class LogRequest extends BaseRequest {

        private LogRequest() {
            super.getParams.put("action", "LogToServer");
        }

        public static MRGSMap create(@NonNull String name, @NonNull String body) {
            BaseRequest builder = new LogRequest();
            builder.postMap.put("log", body);
            builder.sendingMap.put("NOT_STORE", true);
            // log_name travels in SENDING_PARAMS, where handleLogResponse reads it back from the
            // request context to know which file to delete.
            builder.sendingMap.put("log_name", name);
            return builder.build();
        }
    }

    public LogFileSender(@NonNull LogSink logStore) {
        this.logStore = logStore;
    }

    @SuppressWarnings("unused")
    public void handleLogResponse(String response, MRGSMap context) {
        MRGSMap map = MRGSJson.mapWithString(response);
        if (map != null && map.valueForKey("action") != null
                && "LogToServer".equals(map.valueForKey("action").toString())) {
            Object logName = context.getFromPath("SENDING_PARAMS", "log_name");
            if (logName instanceof String && logStore.deleteLog(logName.toString())) {
                // If the delete fails, the flag stays set and later sendPendingLog calls do
                // nothing.
                sendingPaused = false;
            }
        }
    }

    public synchronized void sendPendingLog() {
        if (sendingPaused) {
            return;
        }

        final File lastLog = logStore.getLastLogFile();
        if (lastLog == null) {
            return;
        }

        try {
            String content = FileUtils.readFileAsString(lastLog);
            MRGSTransferManager.send(LogRequest.create(lastLog.getName(), content));
            sendingPaused = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
