package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.queue.QueueManager

/**
 * Запускает [ConfigService.receiveUserBackendIds] в потоке входящих событий.
 *
 * @param configService сервис [ConfigService]
 */
internal class UserBackendIdsIncomingRunner(
    private val configService: ConfigService
) : () -> Unit {
    /**
     * Each invocation hands a new UserBackendIdsReceiveAction to the incoming queue rather than
     * calling the service directly.
     */
    override fun invoke() {
        QueueManager.runIncoming(UserBackendIdsReceiveAction(configService))
    }
}
