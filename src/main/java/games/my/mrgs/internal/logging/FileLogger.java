/*
 * Writes log messages to rotating files through the java.util.logging Logger named MRGSLogger,
 * backed by one RotatingFileHandler. The constructor picks a log directory under shared storage
 * and an upload directory under the app cache. It attaches a formatter that produces one
 * timestamped line per record and lets setup failures propagate. create turns those failures into
 * a null result. The other LogSink calls delegate straight to the handler.
 */
package games.my.mrgs.internal.logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class FileLogger implements LogSink {

    /**
     * Logger.getLogger returns the same named logger for the whole process, so each FileLogger
     * that is constructed adds one more handler to it.
     */
    private final Logger logger = Logger.getLogger("MRGSLogger");

    @NonNull
    private final RotatingFileHandler handler;

    public FileLogger(@NonNull final Context context) throws Exception {
        // ALL lets every record through the logger. log itself only submits INFO records.
        this.logger.setLevel(Level.ALL);

        final String logDirectory = FileUtils.getStoragePath(context) + "mrgservice/logs/";
        // getCacheDir returns a File, whose path string is what gets concatenated here.
        final String cacheDirectory = context.getCacheDir() + File.separator + "mrgservice/logs/";

        this.handler = new RotatingFileHandler(logDirectory, cacheDirectory);
        this.handler.setFormatter(new LogFormatter());
        this.logger.addHandler(this.handler);
    }

    @Nullable
    public static LogSink create(@NonNull final Context context) {
        try {
            return new FileLogger(context);

        } catch (Exception ex) {
            // Callers of create must cope with a null sink when the storage paths or the first log
            // file cannot be set up.
            Log.e("MRGService", "Couldn't create a logger.", ex);
            return null;
        }
    }

    @Override
    public void setUploadEnabled(final boolean enabled) {
        this.handler.setUploadEnabled(enabled);
    }

    @Override
    public boolean deleteLog(@NonNull final String filename) {
        return this.handler.deleteLogFile(filename);
    }

    @Override
    @Nullable
    public File getLastLogFile() {
        return this.handler.getLastLogFile();
    }

    @Override
    public void log(final String message) {
        this.logger.log(Level.INFO, message);
    }

    private static class LogFormatter extends Formatter {

        /**
         * SimpleDateFormat is not thread-safe. Here it is reached only from the handler's
         * synchronized publish, which serialises calls to format.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        /**
         * Produces the thread name followed by its id in parentheses, for example main(1).
         */
        private String getThreadName() {
            final Thread thread = Thread.currentThread();
            return new StringBuffer(thread.getName())
                    .append("(")
                    .append(thread.getId())
                    .append(")")
                    .toString();
        }

        @Override
        public String format(final LogRecord record) {
            final Date date = new Date(record.getMillis());
            // Each record becomes "timestamp thread(id): message" followed by a newline. The
            // timestamp is the record's creation time, not the time it was written.
            return new StringBuffer(1000)
                    .append(this.format.format(date))
                    .append(" ")
                    .append(getThreadName())
                    .append(": ")
                    .append(record.getMessage())
                    .append("\n")
                    .toString();
        }
    }
}
