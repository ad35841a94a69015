package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * The host app's side of the SDK: the listener the host set for the scripts' events, and whether the
 * SDK is suspended. A reset from the server drops the listener and suspends the SDK.
 */
public final class AppState {
    private static AppState instance;
    private EventCallback listener;
    private boolean suspended;

    private AppState() {
    }

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public synchronized void setListener(EventCallback listener) {
        this.listener = listener;
    }

    synchronized EventCallback getListener() {
        return listener;
    }

    synchronized boolean isSuspended() {
        return suspended;
    }

    synchronized void reset() {
        listener = null;
        suspended = true;
    }
}
