/*
 * Wraps another touch callback so each touch is handed on later through a posted Task, and reports
 * the event to the caller as not consumed.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.MotionEvent;
import android.view.View;

final class PostingTouchCallback implements TouchListenerWrapper.TouchCallback {
    final TouchListenerWrapper.TouchCallback callback;

    PostingTouchCallback(TouchListenerWrapper.TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleTouch(final TouchListenerWrapper listener, final View view, MotionEvent event) {
        // The event is copied because the framework may reuse the original once handleTouch
        // returns.
        final MotionEvent copy = MotionEvent.obtain(event);
        TaskRunner.post(new Task() {
            @Override
            public void run() {
                callback.handleTouch(listener, view, copy);
            }
        });
        return false;
    }
}
