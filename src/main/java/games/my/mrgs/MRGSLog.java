/*
 * Offers static logging shortcuts that pass each call to the MRGSLogger singleton and keep no
 * state of their own.
 */
package games.my.mrgs;

import games.my.mrgs.internal.MRGSLogger;

public final class MRGSLog {
    public static final String LOG_TAG = "MRGService";

    private MRGSLog() {}

    /**
     * Package-private, and it logs at the logger's verbose level rather than an info level.
     */
    static void info(String message) {
        MRGSLogger.getInstance().verbose(message);
    }

    public static void d(String message) {
        MRGSLogger.getInstance().debug(message);
    }

    public static void error(String message) {
        MRGSLogger.getInstance().error(message);
    }

    public static void error(String message, Throwable tr) { MRGSLogger.getInstance().errorWithThrowable(message, tr); }

    public static void error(Throwable tr) {
        MRGSLogger.getInstance().exception(tr);
    }

    public static void function() {
        MRGSLogger.getInstance().logCallerFunction();
    }

    /**
     * The logger decides from the flag whether the caller's name is logged.
     */
    public static void function(boolean verbose) {
        MRGSLogger.getInstance().logCallerFunctionIf(verbose);
    }

    public static void printStackTrace(String message) {
        MRGSLogger.getInstance().printStackTrace(message);
    }

    /**
     * Logs at the logger's trace level.
     */
    public static void vp(String message) {
        MRGSLogger.getInstance().trace(message);
    }

    public static void warning(String message) {
        MRGSLogger.getInstance().warning(message);
    }
}
