// Stand-in for com.amazon.device.ads.DTBAdBaseInterstitialListener of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.device.ads;

public interface DTBAdBaseInterstitialListener {
}
