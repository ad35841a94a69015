/*
 * Collects the SDK, OMID library and adapter version strings in one place. Only the adapter
 * version is a constant held here.
 */
package com.ironsource.version

import com.ironsource.sdk.utils.SDKUtils

internal object SdkVersions {

    private const val IS_ADAPTER_VERSION = "7"

    fun getSdkVersion(): String {
        return SDKUtils.getSDKVersion()
    }

    fun getOmidVersion(): String {
        return com.ironsource.sdk.measurement.omid.OmidLibrary.OMID_LIB_VERSION
    }

    fun getAdapterVersion(): String {
        return IS_ADAPTER_VERSION
    }
}
