// Stand-in for com.qq.e.ads.interstitial2.UnifiedInterstitialAD of Tencent's ad SDK (GDT): an interstitial ad with its extras.
package com.qq.e.ads.interstitial2;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
    private final Map<String, Object> ext = new HashMap<>();

    public Map<String, Object> getExt() {
        return ext;
    }
}
