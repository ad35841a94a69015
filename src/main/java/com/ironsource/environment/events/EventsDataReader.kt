/*
 * Returns, as one JSONObject, the global values for the EventsKeys list, which is copied once when
 * the reader is built.
 */
package com.ironsource.environment.events

import com.ironsource.mediationsdk.GlobalDataReader
import java.util.ArrayList
import org.json.JSONObject

internal class EventsDataReader {
    private val eventKeys = ArrayList(EventsKeys().keys)
    private val globalDataReader = GlobalDataReader()

    fun getEventsData(): JSONObject {
        return globalDataReader.getDataByKeys(eventKeys)
    }
}
