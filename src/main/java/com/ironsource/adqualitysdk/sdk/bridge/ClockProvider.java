package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.SystemClock;

final class ClockProvider {
    private ClockProvider() {
    }

    /** Wall-clock time in milliseconds. */
    static long now() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since boot. */
    static long uptime() {
        return SystemClock.elapsedRealtime();
    }
}
