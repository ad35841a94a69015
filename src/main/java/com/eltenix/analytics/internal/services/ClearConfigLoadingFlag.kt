/*
 * Packages the reset of ConfigService.isLoading as a function that can be passed around and run
 * later.
 */
package com.eltenix.analytics.internal.services

/**
 * Сбрасывает флаг [ConfigService.isLoading].
 */
internal class ClearConfigLoadingFlag(
    private val configService: ConfigService
) : () -> Unit {
    override fun invoke() {
        configService.isLoading = false
    }
}
