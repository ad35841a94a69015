/*
 * Forwards every touch it is asked to intercept to its owning TouchOverlay, then returns the
 * default interception result.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class OverlayView extends RelativeLayout {
    private TouchOverlay owner;

    OverlayView(TouchOverlay owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Forwarding happens before the default call, so the owner sees the event whatever the
        // layout decides.
        owner.dispatchTouch(event);
        return super.onInterceptTouchEvent(event);
    }
}
