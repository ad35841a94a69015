// Stand-in for com.amazon.device.ads.AdRegistration of Amazon's ad SDK (APS/DTB): the registered app key (none here) and the SDK version.
package com.amazon.device.ads;

public class AdRegistration {
    /** Placeholder: the ad SDK's version is not in this tree. */
    private static final String VERSION = "0.0.0";

    /** No app is registered with this stand-in. */
    public static String getAppKey() {
        return null;
    }

    public static String getVersion() {
        return VERSION;
    }
}
