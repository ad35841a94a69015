package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class KeyStreamState {
    static final Object lock = new Object();
    static int index;
    static int step;

    // Compile-only: returns its input; no key stream is built.
    static char[] buildKeyStream(long key, char[] chars, int size) {
        return chars;
    }
}
