/*
 * Maps the bridge's log calls onto android.util.Log levels: debug to d; log, logEvent and
 * logSuccess to i; warn and logFailure to w; error, logError and logException to e.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** The bridge's log: a tag and a message, to android.util.Log. */
final class Logger {
    private Logger() {
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void log(String tag, String message) {
        Log.i(tag, message);
    }

    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    static void logException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    static void logFailure(String tag, String message) {
        Log.w(tag, message);
    }

    static void logEvent(String tag, String message, JSONObject event) {
        // String concatenation uses the JSON's toString, so the event prints compact on the same
        // line; a null event prints as null.
        Log.i(tag, message + " " + event);
    }

    static void logSuccess(String tag, String message, JSONArray events) {
        Log.i(tag, message + " " + events);
    }
}
