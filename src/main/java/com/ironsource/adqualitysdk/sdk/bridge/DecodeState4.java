package com.ironsource.adqualitysdk.sdk.bridge;

// State of a hidden-string decoder: compile-only, it holds no table and decodes nothing.
final class DecodeState4 {
    static final Object lock = new Object();
    static int index;
    static char first;
    static char second;
    static int firstRow;
    static int firstColumn;
    static int secondRow;
    static int secondColumn;
}
