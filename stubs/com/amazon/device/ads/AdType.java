// Stand-in for com.amazon.device.ads.AdType of Amazon's ad SDK (APS/DTB): the ad kinds a size names.
package com.amazon.device.ads;

public enum AdType {
    DISPLAY,
    INTERSTITIAL,
    VIDEO
}
