package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class FeistelState {
    static final Object lock = new Object();
    static int index;
    static int left;
    static int right;

    // Compile-only: the round keys stay as they are.
    static void transformKeys(int[] keys) {
    }

    // Compile-only: returns its input.
    static int roundFunction(int half) {
        return half;
    }
}
