package com.ironsource.adqualitysdk.sdk;

public final class IronSourceAdQuality {
    /** Placeholder: the SDK's real version number is not in this tree. */
    private static final String SDK_VERSION = "0.0.0";

    private IronSourceAdQuality() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
