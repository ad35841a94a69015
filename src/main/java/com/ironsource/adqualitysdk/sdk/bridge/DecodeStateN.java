package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class DecodeStateN {
    static final Object lock = new Object();
    static int position;
    static int index;
    static int counter;
    static int key;
    static char current;
    static char previous;
}
