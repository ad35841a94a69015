// Stand-in for com.amazon.aps.ads.model.ApsAdType of Amazon's ad SDK (APS/DTB): the ad types.
package com.amazon.aps.ads.model;

public enum ApsAdType {
    DISPLAY,
    VIDEO
}
