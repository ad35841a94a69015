package com.eltenix.analytics.internal.services

/**
 * Вызывает [ConfigService.retryGetOffer].
 *
 * @param configService сервис [ConfigService]
 */
internal class RetryOfferAction(
    private val configService: ConfigService
) : () -> Unit {
    /**
     * Calls ConfigService.retryGetOffer and passes this service to it as the argument.
     */
    override fun invoke() {
        ConfigService.retryGetOffer(configService)
    }
}
