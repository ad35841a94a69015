/*
 * Reads the global values named by AuctionKeys as one JSONObject, then swaps in an enriched "md"
 * object when the enricher returns one.
 */
package com.ironsource.environment.auction

import com.ironsource.environment.metadata.MetadataEnricher
import com.ironsource.mediationsdk.GlobalDataReader
import java.util.ArrayList
import org.json.JSONObject

internal class AuctionDataReader {
    private val auctionKeys = ArrayList(AuctionKeys().keys)
    private val globalDataReader = GlobalDataReader()

    fun getAuctionData(): JSONObject {
        val auctionData = globalDataReader.getDataByKeys(auctionKeys)
        val enrichedMetadata = MetadataEnricher.enrich(auctionData.optJSONObject("md"))

        // A null result leaves the original "md" value, or its absence, as it was.
        enrichedMetadata?.also {
            auctionData.put("md", it)
        }

        return auctionData
    }
}
