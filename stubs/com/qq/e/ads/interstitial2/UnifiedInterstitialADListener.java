// Stand-in for com.qq.e.ads.interstitial2.UnifiedInterstitialADListener of Tencent's ad SDK (GDT): type only.
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialADListener {
}
