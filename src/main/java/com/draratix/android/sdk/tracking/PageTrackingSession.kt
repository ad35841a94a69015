package com.draratix.android.sdk.tracking

import androidx.annotation.VisibleForTesting
import com.draratix.android.sdk.analytics.EventController
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webtraffic.TimeRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * PageTrackingSession is an implementation of [TrackingSession]
 * It tracks how long a url takes to be loaded and how long it is meaningfully on the screen
 * @param urlToTrack used for when the tracking data is communicated on [sendTrackingEvent]
 * @param loadingRecorder used to track the loading time of a page
 * @param loadingInBackgroundRecorder used to track how much of loadingRecorder's time the page has passed in the background
 * @param onPageRecorder used to track how long the page is on the screen
 * @param onPageBackgroundRecorder used to track how much of onPageRecorder's time the page has passed in the background
 */
internal class PageTrackingSession(
    private val urlToTrack: String,
    private val loadingRecorder: TimeRecorder,
    private val loadingInBackgroundRecorder: TimeRecorder,
    private val onPageRecorder: TimeRecorder,
    private val onPageBackgroundRecorder: TimeRecorder,
    private val eventController: EventController,
    private val scope: CoroutineScope,
) : TrackingSession, CoroutineScope {

    private var tracking: Boolean = false
    private var onPage: Boolean = false
    /**
     * "reason" stays "loaded" unless a running tracking is stopped with another reason.
     */
    private var data: MutableMap<String, Any> = mutableMapOf(
        "reason" to "loaded"
    )

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Can only be stopped once, given a reason how it is stopped
     */
    override fun stopTracking(reason: TrackingSession.Reason) {
        // A second stop is ignored, so the first reason and loading times are kept.
        if (tracking) {
            tracking = false
            // This rebuilds the timing entries in the shared map, then overwrites the reason in
            // that same map.
            buildTrackingData()["reason"] = reason.value

            // Only the loading recorders stop here. On-page timing runs on until stopOnPage.
            loadingInBackgroundRecorder.stop()
            loadingRecorder.stop()
        }
    }

    override fun startTracking(inBackground: Boolean) {
        tracking = true

        updateRecorders(
            inBackground,
            loadingRecorder,
            loadingInBackgroundRecorder
        )
    }

    /**
     * Starts/stops the given foreground and background recorders.
     */
    @VisibleForTesting
    internal fun updateRecorders(
        inBackground: Boolean,
        foregroundRecorder: TimeRecorder,
        backgroundRecorder: TimeRecorder
    ) {
        // Afterwards exactly one recorder of the pair is running. start and stop do nothing when
        // already in that state, so repeated calls keep the accumulated time.
        if (inBackground) {
            foregroundRecorder.stop()
            backgroundRecorder.start()
        } else {
            foregroundRecorder.start()
            backgroundRecorder.stop()
        }
    }

    override fun sendTrackingEvent() {
        DraraTixLog.d(JSONObject(buildTrackingData()).toString())
        // The data is rebuilt inside the coroutine, so the sent times can be later than the logged
        // ones.
        launch {
            eventController.sendEvent(urlToTrack, JSONObject(buildTrackingData()))
        }
    }

    override fun stopOnPage() {
        onPage = false
        onPageRecorder.stop()
        onPageBackgroundRecorder.stop()
    }

    override fun startOnPage(inBackground: Boolean) {
        onPage = true
        updateRecorders(
            inBackground,
            onPageRecorder,
            onPageBackgroundRecorder
        )
    }

    /**
     * @return the tracking data stored as a [MutableMap]
     */
    @VisibleForTesting
    internal fun buildTrackingData(): MutableMap<String, Any> {
        // Milliseconds become seconds, e.g. 1500 ms is sent as 1.5.
        data["page_load_time"] = mapOf(
            "foreground" to loadingRecorder.getElapsedTime().toDouble() / 1000,
            "background" to loadingInBackgroundRecorder.getElapsedTime().toDouble() / 1000
        )

        data["time_on_page"] = mapOf(
            "foreground" to onPageRecorder.getElapsedTime().toDouble() / 1000,
            "background" to onPageBackgroundRecorder.getElapsedTime().toDouble() / 1000
        )

        return data
    }

    /**
     * Called when the app is going to the background or coming to the foreground.
     *
     * @param inBackground indicates whether the app is in the background state
     */
    override fun onBackgroundChanged(inBackground: Boolean) {
        // Only the phases that are active switch recorders. A background change before
        // startTracking or after stopTracking records nothing.
        if (tracking) {
            updateRecorders(
                inBackground,
                loadingRecorder,
                loadingInBackgroundRecorder
            )
        }
        if (onPage) {
            updateRecorders(
                inBackground,
                onPageRecorder,
                onPageBackgroundRecorder
            )
        }
    }
}
