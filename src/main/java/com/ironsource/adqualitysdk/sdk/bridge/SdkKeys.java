package com.ironsource.adqualitysdk.sdk.bridge;

final class SdkKeys {
    /** Placeholder: the key under which a stored event keeps its reported value; the real name is not in this tree. */
    static final String KEY = "value";

    private SdkKeys() {
    }
}
