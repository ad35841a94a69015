package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.events.reports.ReportEntry
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.sqlite.SqlCondition
import com.eltenix.analytics.internal.storage.sqlite.SqlDeleteMode

/**
 * Удаляет запись [ReportEntry] из хранилища [ReportService] по её `_id`.
 *
 * @param reportService сервис [ReportService]
 * @param report удаляемая запись [ReportEntry]
 */
internal class ReportDeleteAction(
    private val reportService: ReportService,
    private val report: ReportEntry
) : () -> Unit {

    /**
     * Deletes in JEST_ONE mode where the _id column equals report.id. The entry list holds only
     * this report.
     */
    override fun invoke() {
        reportService.storage.delete(
            listOf(report),
            listOf(
                EventParam(
                    "_id",
                    SqlCondition.IdValueCondition(report.id)
                )
            ),
            SqlDeleteMode.JEST_ONE
        )
    }
}
