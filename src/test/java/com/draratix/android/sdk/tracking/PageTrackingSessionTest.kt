/*
 * Drives a page tracking session through its load and on-page phases with a hand-moved clock. It
 * checks that the one event sent splits each phase into foreground and background seconds and
 * keeps the first stop reason.
 */
package com.draratix.android.sdk.tracking

import com.draratix.android.sdk.analytics.EventController
import com.draratix.android.sdk.webtraffic.ElapsedTimeRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageTrackingSessionTest {

    @Test
    fun sendsLoadAndOnPageTimesInSecondsWithABackgroundSwitch() {
        var now = 0L
        // Every recorder reads this lambda, so setting now moves time for all of them.
        val clock = { now }
        val sent = mutableListOf<Pair<String, JSONObject>>()
        val controller = object : EventController {
            override suspend fun sendEvent(name: String, data: JSONObject) {
                sent.add(name to data)
            }
        }
        // Dispatchers.Unconfined starts the send on the calling thread, so the event is already in
        // sent when the asserts run.
        val session = PageTrackingSession(
            "https://page", ElapsedTimeRecorder(clock), ElapsedTimeRecorder(clock),
            ElapsedTimeRecorder(clock), ElapsedTimeRecorder(clock), controller,
            CoroutineScope(Dispatchers.Unconfined)
        )

        session.startTracking(false)
        now = 1000
        session.onBackgroundChanged(true)
        now = 1500
        session.stopTracking(TrackingSession.Reason("failed"))
        // A second stop must be ignored: the reason still reads failed.
        session.stopTracking(TrackingSession.Reason("second"))
        session.startOnPage(true)
        now = 2000
        session.onBackgroundChanged(false)
        now = 4500
        session.stopOnPage()
        now = 9000
        // Only the marked spans count. Load is 0 to 1000 foreground and 1000 to 1500 background.
        // On-page is 1500 to 2000 background and 2000 to 4500 foreground. Time up to 9000 adds
        // nothing.
        session.sendTrackingEvent()

        val (url, data) = sent.single()
        assertEquals("https://page", url)
        assertEquals("failed", data.getString("reason"))
        assertEquals(1.0, data.getJSONObject("page_load_time").getDouble("foreground"), 0.0)
        assertEquals(0.5, data.getJSONObject("page_load_time").getDouble("background"), 0.0)
        assertEquals(2.5, data.getJSONObject("time_on_page").getDouble("foreground"), 0.0)
        assertEquals(0.5, data.getJSONObject("time_on_page").getDouble("background"), 0.0)
    }
}
