package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the SDK's settings from the server, again and again: each answer goes to a RequestCallback,
 * which hands the settings to deliver() and loads again after the retry delay (milliseconds).
 */
final class AdLoader {

    /** Posts a body to a URL in the background; the answer goes to the callback, if there is one. */
    static final class Sender {
        void send(final String url, final String body, final ResponseCallback callback) {
            TaskRunner.submit(new BridgeTask() {
                @Override
                public void execute() throws Exception {
                    Event event;
                    try {
                        event = EventPayload.post(url, body, new JSONObject());
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.handleFailure(null, e.getMessage());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.handleResponse(event);
                    }
                }
            });
        }
    }

    private final String url;
    private final Sender sender = new Sender();
    private final int retryDelay;
    private final int failDelay;
    private RequestCallback pending;

    AdLoader(String url, int retryDelay, int failDelay) {
        this.url = url;
        this.retryDelay = retryDelay;
        this.failDelay = failDelay;
    }

    /** Asks for the settings; what the request carries is the server's contract, not in this tree. */
    void load(Context context, DeviceIdState deviceIdState, boolean first) {
        RequestCallback callback = new RequestCallback(this, context, deviceIdState);
        synchronized (this) {
            pending = callback;
        }
        sender.send(url, new JSONObject().toString(), callback);
    }

    void deliver(JSONObject settings) {
        AdController.getInstance().setConfig(settings);
    }

    int getRetryDelay() {
        return retryDelay;
    }

    int getFailDelay() {
        return failDelay;
    }

    static synchronized RequestCallback getPendingRequest(AdLoader loader) {
        return loader.pending;
    }

    static Sender getSender(AdLoader loader) {
        return loader.sender;
    }

    /** Adds the request's parameters to the settings. */
    static void addParams(JSONObject settings, JSONObject params) throws JSONException {
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            settings.put(key, params.get(key));
        }
    }

    static void finishLoad(AdLoader loader) {
        AdController.getInstance().setReady();
    }
}
