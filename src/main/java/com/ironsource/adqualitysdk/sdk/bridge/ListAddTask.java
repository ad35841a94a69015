package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * Runs the query with this task prepended to its arguments.
 */
final class ListAddTask extends Task {
    private List args;
    private ElementQuery callback;
    private BridgeListener context;
    private BridgeCall call;

    ListAddTask(List args, ElementQuery callback, BridgeListener context, BridgeCall call) {
        this.args = args;
        this.callback = callback;
        this.context = context;
        this.call = call;
    }

    @Override
    public void run() {
        this.args.add(0, this);
        this.callback.execute(this.context, this.call, this.args);
        this.args.remove(0);
    }
}
