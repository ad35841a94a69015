// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD of Tencent's ad SDK (GDT): a rewarded video ad: its kind and extras.
package com.qq.e.ads.rewardvideo;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final Map<String, String> exts = new HashMap<>();
    private final int rewardAdType;

    public RewardVideoAD(int rewardAdType) {
        this.rewardAdType = rewardAdType;
    }

    public Map<String, String> getExts() {
        return exts;
    }

    public int getRewardAdType() {
        return rewardAdType;
    }

    public static class ADListenerAdapter {
    }
}
