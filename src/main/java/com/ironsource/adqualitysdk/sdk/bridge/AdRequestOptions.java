package com.ironsource.adqualitysdk.sdk.bridge;

/** Options of an ad request a script makes. */
public final class AdRequestOptions {
}
