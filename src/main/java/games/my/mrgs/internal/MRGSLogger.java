/*
 * Process-wide logger for the SDK. Each level writes to Logcat under the MRGService tag and also
 * forwards the message text to an optional LogSink set through setListener. Debug and verbose
 * output reach Logcat only when the service reports itself debuggable or the matching Logcat level
 * was enabled for the tag when the instance was built; error and warning always reach Logcat. The
 * sink receives every message from the level methods except verbose ones marked postponed,
 * whatever the Logcat gates decide.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.logging.LogSink;

/**
 *  MRGSLogger for local logging.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSLogger {

    private static MRGSLogger instance;
    private final boolean verboseEnabled;
    private final boolean debugEnabled;
    private final boolean functionTraceEnabled;
    @Nullable private LogSink listener;

    @VisibleForTesting
    MRGSLogger() {
        // Flags are read once here, so changing the Logcat level later has no effect on this
        // instance.
        verboseEnabled = checkLoggable("MRGService", Log.VERBOSE);
        debugEnabled = checkLoggable("MRGService", Log.DEBUG);
        functionTraceEnabled = checkLoggable("MRGService.function", Log.VERBOSE);
    }

    @NonNull
    public static MRGSLogger getInstance() {
        if (instance != null) return instance;

        synchronized (MRGSLogger.class) {
            // The second check inside the lock stops two threads that both saw null from creating
            // two instances.
            if (instance != null) return instance;
            instance = new MRGSLogger();
        }

        return instance;
    }

    private boolean checkLoggable(String logPrefix, int level) {
        boolean result;
        try {
            result = Log.isLoggable(logPrefix, level);
        } catch (Throwable e) {
            // Any failure from Log.isLoggable counts as disabled, so building the logger never
            // fails on it.
            result = false;
        }

        return result;
    }

    private void printCallerFunction(boolean flag) {
        if (MRGService.getInstance().isDebuggable() || flag || functionTraceEnabled) {
            String className;
            String methodName;
            int lineNumber;
            // Index 0 is this method and index 1 is the public logCallerFunction or
            // logCallerFunctionIf, so index 3 is the caller of the method that asked for the
            // trace.
            StackTraceElement[] stacks = new Throwable().fillInStackTrace().getStackTrace();
            className = stacks[3].getClassName();
            methodName = stacks[3].getMethodName();
            lineNumber = stacks[3].getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(className).append('.').append(methodName).append(':').append(lineNumber);
            Log.d("MRGService.function", sb.toString());
        }
    }

    private void logVerboseInternal(String message, boolean postponed) {
        if (MRGService.getInstance().isDebuggable() || verboseEnabled) {
            Log.v("MRGService", message);
        }

        // Copied to a local once so a concurrent setListener(null) between the null check and the
        // call cannot cause a NullPointerException.
        LogSink listener = this.listener;
        if (listener != null && !postponed) {
            listener.log(message);
        }
    }

    public void debug(String message) {
        if (MRGService.getInstance().isDebuggable() || debugEnabled) {
            Log.d("MRGService", message);
        }

        LogSink listener = this.listener;
        if (listener != null) {
            listener.log(message);
        }
    }

    public void error(String message) {
        Log.e("MRGService", message);

        LogSink listener = this.listener;
        if (listener != null) {
            listener.log(message);
        }
    }

    public void errorWithThrowable(String message, Throwable t) {
        // The throwable's message is appended after a space; a throwable without a message yields
        // the text null.
        String errorMessage = message + " " + t.getMessage();
        Log.e("MRGService", errorMessage, t);

        LogSink listener = this.listener;
        if (listener != null) {
            listener.log(errorMessage);
        }
    }

    public void exception(Throwable e) {
        Log.e("MRGService", e.getMessage(), e);

        LogSink listener = this.listener;
        if (listener != null) {
            listener.log(e.toString());
        }
    }

    public void logCallerFunction() {
        printCallerFunction(false);
    }

    public void logCallerFunctionIf(boolean flag) {
        printCallerFunction(flag);
    }

    public void printStackTrace(String functionName) {
        debug("printStackTrace for function call: " + functionName);
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length > 3) {
            // Starts at index 3 to leave out the innermost frames; each remaining frame goes
            // through debug and therefore also to the sink.
            for (int i = 3; i < elements.length; i++) {
                debug(elements[i].toString());
            }
        }
    }

    void setListener(@Nullable LogSink listener) {
        this.listener = listener;
    }

    public void verbose(String s) {
        logVerboseInternal(s, false);
    }

    public void trace(String s) {
        verbose(s);
    }

    public void warning(String message) {
        Log.w("MRGService", message);

        LogSink listener = this.listener;
        if (listener != null) {
            listener.log(message);
        }
    }
}
