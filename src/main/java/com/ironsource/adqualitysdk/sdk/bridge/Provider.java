/*
 * Tracks one keyed value: it starts loading with no value, and setValue stores the value, clears
 * loading, then notifies the status callback before the value callback. Fields are read and
 * written under the object's lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

/** A value the SDK waits for, by key: loading until it is set, then it tells its callbacks. */
final class Provider {

    interface Callback {
        void onValue(String key, String value);
    }

    interface StatusCallback {
        void onStatus(String key, boolean loading);
    }

    private final String key;
    private final List<AdDataHolder> listeners = new ArrayList<>();
    private String value;
    private boolean loading = true;
    private Callback callback;
    private StatusCallback statusCallback;

    Provider(String key) {
        this.key = key;
    }

    synchronized String getValue() {
        return value;
    }

    synchronized boolean isLoading() {
        return loading;
    }

    synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    synchronized void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
    }

    /** Keeps the ad that waits for the value. */
    synchronized void addListener(AdDataHolder listener) {
        listeners.add(listener);
    }

    /**
     * A second call overwrites the value and notifies again; loading is never set back to true.
     */
    void setValue(String value) {
        Callback valueCallback;
        StatusCallback status;
        synchronized (this) {
            this.value = value;
            this.loading = false;
            valueCallback = callback;
            status = statusCallback;
        }
        // The callbacks are copied inside the lock and called after it, so a callback may call
        // back into this Provider without the lock being held while it runs.
        if (status != null) {
            status.onStatus(key, false);
        }
        if (valueCallback != null) {
            valueCallback.onValue(key, value);
        }
    }
}
