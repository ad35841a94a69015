package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener a script adds to its call: runs the script's query for each event, with the event's
 * name, its two delivery flags (inline, main thread) and its arguments.
 */
final class ListenerCallback {
    private final ElementQuery query;
    private final BridgeListener listener;
    private final BridgeCall call;

    ListenerCallback(ElementQuery query, BridgeListener listener, BridgeCall call) {
        this.query = query;
        this.listener = listener;
        this.call = call;
    }

    void onEvent(String event, boolean inline, boolean onMainThread, List<Object> args) {
        List<Object> queryArgs = new ArrayList<>();
        queryArgs.add(event);
        queryArgs.add(inline);
        queryArgs.add(onMainThread);
        if (args != null) {
            queryArgs.addAll(args);
        }
        query.execute(listener, call, queryArgs);
    }
}
