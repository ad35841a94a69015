package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

import java.lang.reflect.Field;

/** Wraps a view's own touch listener so that the callback sees each touch first. */
final class ViewBinder {
    private ViewBinder() {
    }

    static void bind(View view, TouchListenerWrapper.TouchCallback callback) {
        View.OnTouchListener current;
        try {
            current = touchListenerOf(view);
        } catch (ReflectiveOperationException e) {
            // without the view's own listener, wrapping would drop it
            Logger.logError("ViewBinder", view.toString(), e);
            return;
        }
        if (!(current instanceof TouchListenerWrapper)) {
            view.setOnTouchListener(new TouchListenerWrapper(current, callback));
        }
    }

    // View keeps its listeners in a ListenerInfo, which it creates when the first one is set.
    private static View.OnTouchListener touchListenerOf(View view) throws ReflectiveOperationException {
        Field infoField = View.class.getDeclaredField("mListenerInfo");
        infoField.setAccessible(true);
        Object info = infoField.get(view);
        if (info == null) {
            return null;
        }
        Field listenerField = info.getClass().getDeclaredField("mOnTouchListener");
        listenerField.setAccessible(true);
        return (View.OnTouchListener) listenerField.get(info);
    }
}
