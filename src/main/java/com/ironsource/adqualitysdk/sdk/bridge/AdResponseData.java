package com.ironsource.adqualitysdk.sdk.bridge;

/** The answer to an ad request a script made. */
public final class AdResponseData {
}
