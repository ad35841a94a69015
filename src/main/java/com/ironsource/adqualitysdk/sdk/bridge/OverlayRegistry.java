/*
 * Holds one process-wide list of OverlayListener objects and passes attach and detach notices to
 * each of them; getInstance creates the shared registry lazily under the class lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners of each window root the ActivityTracker sees shown or destroyed. */
final class OverlayRegistry {
    private static OverlayRegistry instance;
    private final List<OverlayListener> listeners = new ArrayList<>();

    private OverlayRegistry() {
    }

    static synchronized OverlayRegistry getInstance() {
        if (instance == null) {
            instance = new OverlayRegistry();
        }
        return instance;
    }

    synchronized void register(OverlayListener listener) {
        listeners.add(listener);
    }

    synchronized void unregister(OverlayListener listener) {
        listeners.remove(listener);
    }

    void attached(View root) {
        // Iterates over a snapshot taken under the lock, so a listener may register or unregister
        // from its callback without a ConcurrentModificationException, and listeners run outside
        // the lock.
        for (OverlayListener listener : copy()) {
            listener.onViewAttached(root);
        }
    }

    void detached(View root) {
        for (OverlayListener listener : copy()) {
            listener.onViewDetached(root);
        }
    }

    private synchronized List<OverlayListener> copy() {
        return new ArrayList<>(listeners);
    }
}
