package com.ironsource.mediationsdk

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the process-wide SDK data store.
 */
class GlobalDataReader {

    /**
     * The stored values of [keys]; keys with no value are left out.
     */
    fun getDataByKeys(keys: List<String>): JSONObject {
        val data = JSONObject()
        for (key in keys) {
            store[key]?.let { data.put(key, it) }
        }
        return data
    }

    companion object {
        private val store = ConcurrentHashMap<String, Any>()

        fun put(key: String, value: Any) {
            store[key] = value
        }
    }
}
