package com.eltenix.analytics.internal.queue

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs incoming-event work on one dedicated thread, in the order it was queued.
 */
internal object QueueManager {
    private val incoming: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "eltenix-incoming").apply { isDaemon = true }
    }

    fun runIncoming(action: () -> Unit) {
        incoming.execute(action)
    }
}
