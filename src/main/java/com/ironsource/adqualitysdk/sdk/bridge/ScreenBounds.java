package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class ScreenBounds {
    private ScreenBounds() {
    }

    /** True when the point, in screen pixels, is on the screen. */
    static boolean contains(int x, int y) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return x >= 0 && y >= 0 && x < metrics.widthPixels && y < metrics.heightPixels;
    }
}
