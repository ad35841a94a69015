package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class AddOverlayTask extends BridgeTask {
    private ViewGroup overlaycontent;
    private RelativeLayout overlay;
    private View.OnLayoutChangeListener listener;

    AddOverlayTask(ViewGroup content, RelativeLayout overlay, View.OnLayoutChangeListener listener) {
        this.overlaycontent = content;
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.overlaycontent.addView(this.overlay, new ViewGroup.LayoutParams(-1, -1));
        this.overlaycontent.removeOnLayoutChangeListener(this.listener);
        this.overlaycontent.addOnLayoutChangeListener(this.listener);
    }
}
