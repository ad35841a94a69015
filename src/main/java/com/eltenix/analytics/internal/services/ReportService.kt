package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.storage.ReportStorage

/**
 * The report upload service; the library's caller hands it in.
 */
internal interface ReportService {
    var hasPendingRetry: Boolean
    var isRetrying: Boolean
    val storage: ReportStorage

    fun sendReports()
}
