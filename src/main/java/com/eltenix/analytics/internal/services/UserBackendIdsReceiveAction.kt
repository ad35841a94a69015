/*
 * Wraps ConfigService.receiveUserBackendIds as a function that UserBackendIdsIncomingRunner passes
 * to QueueManager.runIncoming.
 */
package com.eltenix.analytics.internal.services

/**
 * Вызывает [ConfigService.receiveUserBackendIds].
 *
 * @param configService сервис [ConfigService]
 */
internal class UserBackendIdsReceiveAction(
    private val configService: ConfigService
) : () -> Unit {
    override fun invoke() {
        configService.receiveUserBackendIds()
    }
}
