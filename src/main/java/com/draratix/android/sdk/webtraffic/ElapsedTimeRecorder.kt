package com.draratix.android.sdk.webtraffic

/**
 * ElapsedTimeRecorder is an implementation of [TimeRecorder]
 * It uses [elapsedRealTime] to calculate elapsed time
 * @param elapsedRealTime supplies the current time in milliseconds
 */
internal class ElapsedTimeRecorder(
    private val elapsedRealTime: () -> Long = DefaultElapsedRealTime
) : TimeRecorder {

    private var accumulatedTime: Long = 0
    private var running: Boolean = false
    private var startTime: Long = 0

    /**
     * Ends the current interval, total recorded time updates
     */
    override fun stop() {
        if (running) {
            running = false
            // running is already false, so getElapsedTime returns only the committed total. E.g.
            // 300 committed plus 1200 - 1000 gives 500.
            accumulatedTime = getElapsedTime() + (elapsedRealTime.invoke() - startTime)
        }
    }

    /**
     * Starts a new interval if none is running; it is added to the total when [stop] is called
     */
    override fun start() {
        // Starting while running is ignored, so the open interval keeps its original start.
        if (!running) {
            running = true
            startTime = elapsedRealTime.invoke()
        }
    }

    /**
     * @return the total time added up in millisecond
     */
    override fun getElapsedTime(): Long {
        // While running, the open interval is counted but not committed.
        return if (running) {
            accumulatedTime + (elapsedRealTime.invoke() - startTime)
        } else accumulatedTime
    }
}
