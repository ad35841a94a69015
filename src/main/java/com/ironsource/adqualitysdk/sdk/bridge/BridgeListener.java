package com.ironsource.adqualitysdk.sdk.bridge;

/** The script engine's listener of a query; the bridge only passes it back to the query. */
public interface BridgeListener {
}
