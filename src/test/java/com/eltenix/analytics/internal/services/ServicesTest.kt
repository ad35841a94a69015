/*
 * Checks command objects that each perform one step on a config or report service when invoked.
 * These are three runners that move work to the incoming thread, inline actions, retry and reset
 * of report flags, a one-row delete, and root detection from build tags.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.domain.events.reports.ReportEntry
import com.eltenix.analytics.internal.platform.repository.utils.RootUtils
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.ReportStorage
import com.eltenix.analytics.internal.storage.sqlite.SqlCondition
import com.eltenix.analytics.internal.storage.sqlite.SqlDeleteMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    /**
     * The three receive calls record the thread name and count down a latch of 3, so the test can
     * wait for work done on another thread.
     */
    private class RecordingConfig : ConfigService() {
        override var isLoading = true
        val calls = mutableListOf<String>()
        val done = CountDownLatch(3)
        private fun record(call: String) { calls.add(call + "@" + Thread.currentThread().name); done.countDown() }
        override fun receiveAnalyticsConfig() = record("analytics")
        override fun receiveABConfig() = record("ab")
        override fun receiveUserBackendIds() = record("ids")
        override fun retryGetOffer() { calls.add("offer") }
        override fun getBackendIdentifiers(id: Long, token: String, identifiers: Identifiers, timestamp: Long) {
            calls.add("ids:$id:$token:$timestamp")
        }
    }

    /**
     * The class is its own storage, so a delete through storage lands in deleted; isRetrying
     * starts true so that its clearing can be seen.
     */
    private class RecordingReports : ReportService, ReportStorage {
        override var hasPendingRetry = false
        override var isRetrying = true
        override val storage: ReportStorage get() = this
        var sent = 0
        val deleted = mutableListOf<Triple<List<ReportEntry>, List<EventParam>, SqlDeleteMode>>()
        override fun sendReports() { sent++ }
        override fun delete(entries: List<ReportEntry>, params: List<EventParam>, mode: SqlDeleteMode) {
            deleted.add(Triple(entries, params, mode))
        }
    }

    @Test
    fun runnersRunTheirActionOnTheIncomingThread() {
        val config = RecordingConfig()
        AnalyticsConfigIncomingRunner(config)()
        ABConfigIncomingRunner(config)()
        UserBackendIdsIncomingRunner(config)()
        // Waits up to five seconds for all three receive calls; the exact list asserted next also
        // requires them to run in submission order.
        assertTrue(config.done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("analytics@eltenix-incoming", "ab@eltenix-incoming", "ids@eltenix-incoming"), config.calls)

        config.calls.clear()
        RetryOfferAction(config)()
        BackendIdentifiersLoader(config, 7, "t", Identifiers(), 9)()
        ClearConfigLoadingFlag(config)()
        // No latch here: these calls must have run inline, and ClearConfigLoadingFlag must have
        // turned isLoading from true to false.
        assertEquals(listOf("offer", "ids:7:t:9"), config.calls)
        assertFalse(config.isLoading)
    }

    @Test
    fun retrySendsOnlyWhenARetryWasPending() {
        val reports = RecordingReports()
        // With no pending retry nothing is sent, yet isRetrying is cleared.
        ReportRetryAction(reports)()
        assertEquals(0, reports.sent)
        assertFalse(reports.isRetrying)

        reports.isRetrying = true
        reports.hasPendingRetry = true
        // With a pending retry, one send happens and the pending flag is cleared.
        ReportRetryAction(reports)()
        assertEquals(1, reports.sent)
        assertFalse(reports.hasPendingRetry)

        reports.hasPendingRetry = true
        reports.isRetrying = true
        // The reset clears both flags without sending, so sent stays at 1.
        ReportResetFlagsAction(reports)()
        assertEquals(1, reports.sent)
        assertFalse(reports.hasPendingRetry || reports.isRetrying)
    }

    @Test
    fun deleteActionDeletesTheOneReportById() {
        val reports = RecordingReports()
        val report = ReportEntry(42)
        // The delete must pass the very same entry, one _id condition holding 42 as a Long, and
        // the JEST_ONE mode.
        ReportDeleteAction(reports, report)()
        val (entries, params, mode) = reports.deleted.single()
        assertSame(report, entries.single())
        assertEquals("_id", params.single().column)
        assertEquals(42L, (params.single().condition as SqlCondition.IdValueCondition).id)
        assertEquals(SqlDeleteMode.JEST_ONE, mode)
    }

    @Test
    fun rootedOnlyWithTestKeys() {
        // isRooted is expected to turn true once test-keys appears among the comma-separated build
        // tags.
        assertFalse(RootUtils.isRooted())
        ShadowBuild.setTags("release-keys,test-keys")
        assertTrue(RootUtils.isRooted())
    }
}
