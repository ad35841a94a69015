package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class DecodeBuffer {
    static final Object lock = new Object();
    static int length;
    static int index;
    static int buf;
}
