package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class XorDecoderState {
    static final Object lock = new Object();
    static int index;
    static int key;
}
