package com.ironsource.environment.metadata

import com.ironsource.version.SdkVersions
import org.json.JSONObject

/**
 * Adds the SDK and OMID versions to request metadata.
 */
internal object MetadataEnricher {
    /**
     * A copy of [md] with the versions added, or null when there is no metadata to enrich.
     */
    fun enrich(md: JSONObject?): JSONObject? {
        if (md == null) return null
        return JSONObject(md.toString())
            .put("sdkVersion", SdkVersions.getSdkVersion())
            .put("omidVersion", SdkVersions.getOmidVersion())
    }
}
