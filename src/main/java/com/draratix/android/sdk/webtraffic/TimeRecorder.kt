package com.draratix.android.sdk.webtraffic

import android.os.SystemClock

/**
 * A stopwatch that can be paused and resumed.
 */
internal interface TimeRecorder {
    fun start()
    fun stop()
    fun getElapsedTime(): Long
}

/**
 * Supplies the current time in milliseconds since boot.
 */
internal val DefaultElapsedRealTime: () -> Long = { SystemClock.elapsedRealtime() }
