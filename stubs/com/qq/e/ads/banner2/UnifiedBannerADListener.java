// Stand-in for com.qq.e.ads.banner2.UnifiedBannerADListener of Tencent's ad SDK (GDT): type only.
package com.qq.e.ads.banner2;

public interface UnifiedBannerADListener {
}
