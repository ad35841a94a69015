package com.ironsource.adqualitysdk.sdk;

/**
 * The ad types a script names by number. The published numbering is not in this tree: here a type's
 * number is its position, and an unknown number gives UNKNOWN.
 */
public enum ISAdQualityAdType {
    UNKNOWN,
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO,
    NATIVE;

    public static ISAdQualityAdType fromInt(int value) {
        ISAdQualityAdType[] types = values();
        return value >= 0 && value < types.length ? types[value] : UNKNOWN;
    }
}
