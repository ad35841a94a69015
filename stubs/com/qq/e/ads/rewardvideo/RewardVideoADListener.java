// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoADListener of Tencent's ad SDK (GDT): type only.
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
}
