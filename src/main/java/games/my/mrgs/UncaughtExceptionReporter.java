package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Logs a thread's uncaught exceptions, then hands them to the handler that was there before.
 */
public final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private UncaughtExceptionReporter(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /**
     * The previous handler is the thread's own one, or else its thread group, which passes on to
     * the default handler. A second call for the same thread does not wrap again.
     */
    public static void installHandler(@NonNull Thread thread) {
        Thread.UncaughtExceptionHandler current = thread.getUncaughtExceptionHandler();
        if (current instanceof UncaughtExceptionReporter) {
            return;
        }
        thread.setUncaughtExceptionHandler(new UncaughtExceptionReporter(current));
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        MRGSLog.error("Uncaught exception in thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
