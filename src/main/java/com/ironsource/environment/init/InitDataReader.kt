/*
 * Returns, as one JSONObject, the global values for the InitKeys list, which is copied once when
 * the reader is built.
 */
package com.ironsource.environment.init

import com.ironsource.mediationsdk.GlobalDataReader
import java.util.ArrayList
import org.json.JSONObject

internal class InitDataReader {
    private val initKeys = ArrayList(InitKeys().keys)
    private val globalDataReader = GlobalDataReader()

    fun getInitData(): JSONObject {
        return globalDataReader.getDataByKeys(initKeys)
    }
}
