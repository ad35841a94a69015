package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Запускает [ConfigService.receiveABConfig] в потоке входящих событий.
 *
 * @param configService сервис [ConfigService]
 */
internal class ABConfigIncomingRunner(
    private val configService: ConfigService
) : () -> Unit {
    /**
     * Hands a new receive action to QueueManager.runIncoming instead of calling receiveABConfig
     * directly.
     */
    override fun invoke() {
        QueueManager.runIncoming(ABConfigReceiveAction(configService))
    }
}
