package com.eltenix.analytics.internal.services

/**
 * Сбрасывает [ReportService.isRetrying] и, если есть отложенный повтор,
 * снимает его и вызывает [ReportService.sendReports].
 */
internal class ReportRetryAction(
    private val reportService: ReportService
) : () -> Unit {
    /**
     * Sends only when a retry was pending; otherwise it just clears isRetrying.
     */
    override fun invoke() {
        reportService.isRetrying = false

        if (reportService.hasPendingRetry) {
            // Cleared before sendReports, so one pending request leads to one send.
            reportService.hasPendingRetry = false

            reportService.sendReports()
        }
    }
}
