package com.draratix.android.sdk.analytics

import org.json.JSONObject

/**
 * Delivers an analytics event; the host that owns the tracking sessions hands it in.
 */
interface EventController {
    suspend fun sendEvent(name: String, data: JSONObject)
}
