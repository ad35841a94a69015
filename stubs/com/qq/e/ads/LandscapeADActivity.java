// Stand-in for com.qq.e.ads.LandscapeADActivity of Tencent's ad SDK (GDT): type only.
package com.qq.e.ads;

public class LandscapeADActivity {
}
