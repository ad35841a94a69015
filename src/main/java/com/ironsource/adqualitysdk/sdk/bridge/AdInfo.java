package com.ironsource.adqualitysdk.sdk.bridge;

/** The ad info a script sets on its session state, as a number. */
final class AdInfo {
    private final int value;

    private AdInfo(int value) {
        this.value = value;
    }

    static AdInfo fromValue(Integer value) {
        return value == null ? null : new AdInfo(value);
    }

    int getValue() {
        return value;
    }
}
