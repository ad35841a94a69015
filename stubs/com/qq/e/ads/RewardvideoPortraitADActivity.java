// Stand-in for com.qq.e.ads.RewardvideoPortraitADActivity of Tencent's ad SDK (GDT): type only.
package com.qq.e.ads;

public class RewardvideoPortraitADActivity {
}
