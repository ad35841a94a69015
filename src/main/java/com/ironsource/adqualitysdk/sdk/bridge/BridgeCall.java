package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One call of a script for an ad, handed in by the script engine: it holds the context, the ad's data,
 * the request, extras and the root the script's queries start from, records the events the script
 * reports, and passes the bridge's events to the listener the script added.
 */
public class BridgeCall {
    private final Context context;
    private final String name;
    private final AdDataHolder adData;
    private final AdRequestData request;
    private final JSONObject extras;
    private final Object target;
    private final List<Object[]> handled = new ArrayList<>();
    private ListenerCallback callback;

    public BridgeCall(Context context, String name, AdDataHolder adData, AdRequestData request,
                      JSONObject extras, Object target) {
        this.context = context;
        this.name = name;
        this.adData = adData;
        this.request = request;
        this.extras = extras;
        this.target = target;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public AdDataHolder getAdData() {
        return adData;
    }

    public AdRequestData getRequest() {
        return request;
    }

    public JSONObject getExtrasJson() {
        return extras;
    }

    /** Records an event the script reported for this call. */
    public synchronized void handle(String event, JSONObject data) {
        handled.add(new Object[]{event, data});
    }

    /** The reported events, each as {name, data}, in order. */
    public synchronized List<Object[]> getHandled() {
        return new ArrayList<>(handled);
    }

    synchronized void setCallback(ListenerCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes an event to the call's listener. A bridge event comes once inline and again from tasks;
     * the flags tell the listener which delivery it gets.
     */
    static void sendEvent(BridgeCall call, String event, boolean inline, boolean onMainThread, List<Object> args) {
        ListenerCallback listener;
        synchronized (call) {
            listener = call.callback;
        }
        if (listener != null) {
            listener.onEvent(event, inline, onMainThread, args);
        }
    }

    /** Runs the task on the main thread or in the background. */
    static void postTask(BridgeCall call, Action task, boolean onMainThread) {
        if (onMainThread) {
            TaskRunner.post(task);
        } else {
            TaskRunner.submit(task);
        }
    }

    /** The root the call's queries start from. */
    static Object rootOf(BridgeCall call) {
        return call.target;
    }

    /** True when the activity's class is one of the targets, or when there are no targets. */
    static boolean lifecycleFilter(Activity activity, List targets) {
        return targets == null || targets.contains(activity.getClass().getName());
    }
}
