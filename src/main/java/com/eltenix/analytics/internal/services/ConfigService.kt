/*
 * Declares the config service's operations as abstract members, for an implementation that the
 * caller supplies.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.Identifiers

/**
 * The analytics config service; the library's caller hands it in.
 */
internal abstract class ConfigService {
    abstract var isLoading: Boolean

    abstract fun receiveAnalyticsConfig()

    abstract fun receiveABConfig()

    abstract fun receiveUserBackendIds()

    abstract fun retryGetOffer()

    abstract fun getBackendIdentifiers(id: Long, token: String, identifiers: Identifiers, timestamp: Long)

    /**
     * These companion functions add no logic: each calls the member of the same name on the
     * service passed in, with the arguments unchanged.
     */
    companion object {
        fun retryGetOffer(service: ConfigService) = service.retryGetOffer()

        fun getBackendIdentifiers(
            service: ConfigService,
            id: Long,
            token: String,
            identifiers: Identifiers,
            timestamp: Long
        ) = service.getBackendIdentifiers(id, token, identifiers, timestamp)
    }
}
