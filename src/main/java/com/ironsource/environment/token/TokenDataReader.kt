/*
 * Reads the global values for TokenKeys and passes them through addMetadata, which swaps in an
 * enriched "md" object when the enricher returns one.
 */
package com.ironsource.environment.token

import com.ironsource.environment.metadata.MetadataEnricher
import com.ironsource.mediationsdk.GlobalDataReader
import org.json.JSONObject

internal class TokenDataReader {
    private val tokenKeys = TokenKeys.getKeys()
    private val globalDataReader = GlobalDataReader()

    fun getTokenData(): JSONObject {
        return globalDataReader.getDataByKeys(tokenKeys).addMetadata()
    }

    companion object {
        /**
         * Changes and returns the same JSONObject, so calls can chain. A null enrichment keeps the
         * original "md".
         */
        fun JSONObject.addMetadata(): JSONObject {
            val enrichedMetadata = MetadataEnricher.enrich(optJSONObject("md"))

            enrichedMetadata?.also {
                put("md", it)
            }

            return this
        }
    }
}
