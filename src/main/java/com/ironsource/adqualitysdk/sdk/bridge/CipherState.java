package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class CipherState {
    static final Object lock = new Object();
    static int offset;
    static int step;

    // Compile-only: returns its input; nothing is scrambled.
    static char[] scramble(long key, char[] chars, int size) {
        return chars;
    }
}
