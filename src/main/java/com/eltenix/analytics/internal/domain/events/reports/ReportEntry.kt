package com.eltenix.analytics.internal.domain.events.reports

/**
 * A stored report; [id] is its row's `_id`.
 */
internal class ReportEntry(val id: Long)
