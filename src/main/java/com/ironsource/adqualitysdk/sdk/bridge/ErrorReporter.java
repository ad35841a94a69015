package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

/** Reports the bridge's errors to the log; a fatal one as an error, the others as warnings. */
final class ErrorReporter {
    private ErrorReporter() {
    }

    static void report(String tag, String message, Throwable t, boolean fatal) {
        if (fatal) {
            Log.e(tag, message, t);
        } else {
            Log.w(tag, message, t);
        }
    }

    /** The settings loop's form; its last flag does not change what is logged. */
    static void report(String tag, String message, Throwable t, boolean fatal, boolean fromSettings) {
        report(tag, message, t, fatal);
    }

    /** An error that ends the app (see UncaughtExceptionLogger). */
    static void reportError(String tag, String message, String detail, Throwable t) {
        Log.e(tag, message + " " + detail, t);
    }
}
