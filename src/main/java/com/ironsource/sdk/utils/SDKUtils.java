package com.ironsource.sdk.utils;

public class SDKUtils {
  /** Placeholder: the SDK's real version number is not in this tree. */
  private static final String SDK_VERSION = "0.0.0";

  public static String getSDKVersion() {
    return SDK_VERSION;
  }
}
