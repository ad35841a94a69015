package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Запускает [ConfigService.receiveAnalyticsConfig] в потоке входящих событий.
 *
 * @param configService сервис [ConfigService]
 */
internal class AnalyticsConfigIncomingRunner(
    private val configService: ConfigService
) : () -> Unit {
    /**
     * Each invocation queues a new AnalyticsConfigReceiveAction rather than calling
     * receiveAnalyticsConfig directly.
     */
    override fun invoke() {
        QueueManager.runIncoming(AnalyticsConfigReceiveAction(configService))
    }
}
