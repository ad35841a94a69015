// Stand-in for com.qq.e.comm.managers.status.SDKStatus of Tencent's ad SDK (GDT): the SDK version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /** Placeholder: the ad SDK's version is not in this tree. */
    private static final String VERSION = "0.0.0";

    public static String getIntegrationSDKVersion() {
        return VERSION;
    }
}
