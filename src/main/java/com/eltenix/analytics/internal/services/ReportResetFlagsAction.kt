/*
 * Clears both retry flags on ReportService without sending anything, unlike ReportRetryAction,
 * which also sends when a retry was pending.
 */
package com.eltenix.analytics.internal.services

/**
 * Сбрасывает флаги [ReportService.hasPendingRetry] и [ReportService.isRetrying].
 */
internal class ReportResetFlagsAction(
    private val reportService: ReportService
) : () -> Unit {
    override fun invoke() {
        reportService.hasPendingRetry = false
        reportService.isRetrying = false
    }
}
