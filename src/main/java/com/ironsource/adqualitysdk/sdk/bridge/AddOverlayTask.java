/*
 * Runs on the main thread to add an overlay that fills a content group, then attaches the group's
 * layout-change listener.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class AddOverlayTask extends BridgeTask {
    private ViewGroup content;
    private RelativeLayout overlay;
    private View.OnLayoutChangeListener listener;

    AddOverlayTask(ViewGroup content, RelativeLayout overlay, View.OnLayoutChangeListener listener) {
        this.content = content;
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.content.addView(this.overlay, new ViewGroup.LayoutParams(-1, -1));
        // Removing before adding keeps the listener registered at most once on this group, even
        // when the task runs again for it.
        this.content.removeOnLayoutChangeListener(this.listener);
        this.content.addOnLayoutChangeListener(this.listener);
    }
}
