package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

/** Hears a window's root view come and go (see OverlayRegistry). */
interface OverlayListener {
    void onViewAttached(View root);

    void onViewDetached(View root);
}
