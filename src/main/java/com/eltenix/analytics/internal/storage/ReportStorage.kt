package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.events.reports.ReportEntry
import com.eltenix.analytics.internal.storage.sqlite.SqlCondition
import com.eltenix.analytics.internal.storage.sqlite.SqlDeleteMode

/**
 * The stored reports of a ReportService.
 */
internal interface ReportStorage {
    fun delete(entries: List<ReportEntry>, params: List<EventParam>, mode: SqlDeleteMode)
}

/**
 * A condition on one column.
 */
internal class EventParam(val column: String, val condition: SqlCondition)
