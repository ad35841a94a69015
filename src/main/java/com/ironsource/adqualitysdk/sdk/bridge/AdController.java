package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

/**
 * The SDK's settings as the settings loop (AdLoader) left them: ready once a load finished, enabled
 * while there are settings and the SDK is not suspended.
 */
final class AdController {
    private static AdController instance;
    private JSONObject config;
    private boolean ready;

    private AdController() {
    }

    static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    synchronized void setConfig(JSONObject config) {
        this.config = config;
    }

    synchronized void setReady() {
        this.ready = true;
    }

    synchronized JSONObject getConfig() {
        return config;
    }

    synchronized boolean isReady() {
        return ready;
    }

    synchronized boolean isEnabled() {
        return config != null && !AppState.getInstance().isSuspended();
    }

    /** The share of ads to watch, 0 to 1; all of them when the settings don't say. */
    synchronized double getRate() {
        return config == null ? 0 : config.optDouble(JsonKeys.SAMPLE_RATE, 1);
    }
}
