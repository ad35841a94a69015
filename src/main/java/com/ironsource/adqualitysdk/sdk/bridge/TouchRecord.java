package com.ironsource.adqualitysdk.sdk.bridge;

/** A touch: where (screen pixels), when (wall clock) and how long after boot (milliseconds). */
public final class TouchRecord {
    private final int x;
    private final int y;
    private final long time;
    private final long elapsed;

    TouchRecord(int x, int y, long time, long elapsed) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.elapsed = elapsed;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getTime() {
        return time;
    }

    public long getElapsed() {
        return elapsed;
    }
}
