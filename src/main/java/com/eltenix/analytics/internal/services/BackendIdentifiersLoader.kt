/*
 * Stores the id, token, identifiers and timestamp when it is built, so that the call to
 * ConfigService.getBackendIdentifiers can be deferred and run later as a plain function.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.Identifiers

/**
 * Передаёт сохранённые параметры в [ConfigService.getBackendIdentifiers].
 *
 * @param configService сервис [ConfigService]
 * @param backendIdentifiers идентификаторы [Identifiers]
 */
internal class BackendIdentifiersLoader(
    private val configService: ConfigService,
    private val id: Long,
    private val token: String,
    private val backendIdentifiers: Identifiers,
    private val timestamp: Long
) : () -> Unit {
    /**
     * Passes the service first, then the stored values in their constructor order.
     */
    override fun invoke() {
        ConfigService.getBackendIdentifiers(
            configService,
            id,
            token,
            backendIdentifiers,
            timestamp
        )
    }
}
