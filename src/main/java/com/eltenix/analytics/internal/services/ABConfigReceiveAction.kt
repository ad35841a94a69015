package com.eltenix.analytics.internal.services

/**
 * Создаётся в [ABConfigIncomingRunner] для выполнения в потоке входящих событий.
 *
 * @param configService сервис [ConfigService]
 */
internal class ABConfigReceiveAction(
    private val configService: ConfigService
) : () -> Unit {
    /**
     * Runs receiveABConfig on the caller's thread and does no queueing itself.
     */
    override fun invoke() {
        configService.receiveABConfig()
    }
}
