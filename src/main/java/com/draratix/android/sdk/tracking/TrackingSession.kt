package com.draratix.android.sdk.tracking

/**
 * Tracks how long one url takes to load and how long it stays on the screen.
 */
internal interface TrackingSession {
    fun startTracking(inBackground: Boolean)
    fun stopTracking(reason: Reason)
    fun startOnPage(inBackground: Boolean)
    fun stopOnPage()
    fun onBackgroundChanged(inBackground: Boolean)
    fun sendTrackingEvent()

    /**
     * Why the loading phase stopped, sent as "reason". Only "loaded" appears in this tree.
     */
    class Reason(val value: String)
}

internal interface TrackingSessionFactory {
    fun createSession(urlToTrack: String): TrackingSession
}
