package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's events: stores each one, sends the stored ones to the events server, drops those the
 * server took, and sends the rest again later.
 */
final class EventManager {

    /** Hears the name of each event the SDK is about to send. */
    interface Reporter {
        void onEvent(String name);
    }

    /** Where the events go: the server's base address, then the app key. */
    static final class Config {
        private final String baseUrl;

        Config(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        String resolveUrl(String appKey) {
            return Uri.parse(baseUrl).buildUpon().appendPath(appKey).build().toString();
        }
    }

    /** The events not yet taken by the server. */
    static final class Store {
        private final List<DataSource> sources = new ArrayList<>();

        synchronized DataSource save(JSONObject event) {
            DataSource source = new DataSource(UUID.randomUUID().toString(), event);
            sources.add(source);
            return source;
        }

        synchronized void remove(DataSource source) {
            sources.remove(source);
        }

        synchronized List<DataSource> getAll() {
            return new ArrayList<>(sources);
        }
    }

    private final Store store = new Store();
    private final EventDispatcher sender;
    private final Config config;
    private final String appKey;
    private final long retryDelay;
    private final Reporter reporter;
    private final ResponseCallback callback;
    private final List<Callback> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final EventGenerator generator = new SessionEventListener(this);

    EventManager(Context context, Config config, String appKey, long retryDelay, Reporter reporter,
                 ResponseCallback callback) {
        this.sender = new EventDispatcher(context);
        this.config = config;
        this.appKey = appKey;
        this.retryDelay = retryDelay;
        this.reporter = reporter;
        this.callback = callback;
    }

    /** Adds a listener that hears when the server refuses the events. */
    synchronized void addListener(Callback listener) {
        listeners.add(listener);
    }

    /** Stores the event under its name and sends the stored events. */
    void sendEvent(String name, JSONObject data) {
        try {
            generator.onEventGenerated(new JSONObject().put(name, data));
        } catch (JSONException e) {
            Logger.logError("EventManager", name, e);
        }
    }

    /** Stops sending (see UncaughtExceptionLogger): no retry is left waiting. */
    void reset() {
        handler.removeCallbacksAndMessages(null);
        sender.stop();
    }

    static Store getStore(EventManager manager) {
        return manager.store;
    }

    /** Runs the task once the code that stored the event has returned, so that it may store more. */
    static void dispatchEvent(EventManager manager, JSONObject event, BridgeTask then) {
        manager.handler.post(then);
    }

    /** Sends each stored event; the server's answer removes it from the store. */
    static void flushSession(EventManager manager) {
        String url = manager.config.resolveUrl(manager.appKey);
        for (DataSource source : manager.store.getAll()) {
            JSONObject event = source.getJsonObject();
            GeneratedEventListener sent = new GeneratedEventListener(manager, new JSONArray().put(event),
                    Collections.singletonList(new JsonStore(source)), manager.callback);
            manager.sender.send(url, event, new ResponseHandler(sent));
        }
    }

    static EventDispatcher getSender(EventManager manager) {
        return manager.sender;
    }

    static Config getConfig(EventManager manager) {
        return manager.config;
    }

    static String getAppKey(EventManager manager) {
        return manager.appKey;
    }

    static synchronized List<Callback> getListeners(EventManager manager) {
        return new ArrayList<>(manager.listeners);
    }

    static Handler getHandler(EventManager manager) {
        return manager.handler;
    }

    /** True for a network type (ConnectivityManager's), false for -1, no network. */
    static boolean isConnected(EventManager manager, int type) {
        return type >= 0;
    }

    static long getRetryDelay(EventManager manager) {
        return manager.retryDelay;
    }

    static void performRetry(EventManager manager) {
        flushSession(manager);
    }

    /** Tries again after the retry delay. */
    static void onRetryFailed(final EventManager manager) {
        manager.handler.postDelayed(new BridgeTask() {
            @Override
            public void execute() {
                performRetry(manager);
            }
        }, manager.retryDelay);
    }

    static Reporter getReporter(EventManager manager) {
        return manager.reporter;
    }

    static Thread.UncaughtExceptionHandler getDefaultHandler(EventManager manager) {
        return manager.defaultHandler;
    }
}
