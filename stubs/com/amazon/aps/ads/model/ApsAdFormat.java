// Stand-in for com.amazon.aps.ads.model.ApsAdFormat of Amazon's ad SDK (APS/DTB): the ad formats.
package com.amazon.aps.ads.model;

public enum ApsAdFormat {
    BANNER,
    INTERSTITIAL
}
