/*
 * Builds a new PageTrackingSession for each tracked URL. Each session gets four new
 * ElapsedTimeRecorder instances, so timings never carry over between sessions, while every session
 * shares one EventController and one CoroutineScope.
 */
package com.draratix.android.sdk.tracking

import com.draratix.android.sdk.analytics.EventController
import com.draratix.android.sdk.webtraffic.ElapsedTimeRecorder
import kotlinx.coroutines.CoroutineScope

internal class PageTrackingSessionFactory(
    private val eventController: EventController,
    private val coroutineScope: CoroutineScope
) : TrackingSessionFactory {

    override fun createSession(urlToTrack: String): TrackingSession {
        // No clock is passed, so each recorder uses its default time source.
        return PageTrackingSession(
            urlToTrack = urlToTrack,
            loadingRecorder = ElapsedTimeRecorder(),
            loadingInBackgroundRecorder = ElapsedTimeRecorder(),
            onPageRecorder = ElapsedTimeRecorder(),
            onPageBackgroundRecorder = ElapsedTimeRecorder(),
            eventController = eventController,
            scope = coroutineScope
        )
    }
}
