/*
 * Wraps ConfigService.receiveAnalyticsConfig as a function that AnalyticsConfigIncomingRunner
 * queues on the incoming-event thread.
 */
package com.eltenix.analytics.internal.services

/**
 * Вызывает [ConfigService.receiveAnalyticsConfig].
 *
 * @param configService сервис [ConfigService]
 */
internal class AnalyticsConfigReceiveAction(
    private val configService: ConfigService
) : () -> Unit {
    override fun invoke() {
        configService.receiveAnalyticsConfig()
    }
}
