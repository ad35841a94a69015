// Stand-in for com.amazon.device.ads.DTBAdInterstitial of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.device.ads;

public class DTBAdInterstitial {
}
