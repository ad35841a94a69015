/*
 * Runs a query as a task, with this task at index 0 of the arguments during the call so the query
 * can reach it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * Runs the query with this task prepended to its arguments.
 */
final class QueryTask extends Task {
    private List args;
    private ElementQuery query;
    private BridgeListener listener;
    private BridgeCall call;

    QueryTask(List args, ElementQuery query, BridgeListener listener, BridgeCall call) {
        this.args = args;
        this.query = query;
        this.listener = listener;
        this.call = call;
    }

    @Override
    public void run() {
        this.args.add(0, this);
        this.query.execute(this.listener, this.call, this.args);
        // The list must be mutable, since it is changed in place; if execute throws, the task
        // stays at index 0.
        this.args.remove(0);
    }
}
