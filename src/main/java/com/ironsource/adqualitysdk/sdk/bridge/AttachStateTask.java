package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * Runs the hook's query on the main thread, where the wrapper posts it when it does not run it inline.
 */
final class AttachStateTask extends Task {
    private AttachStateListenerWrapper owner;
    private ElementQuery query;
    private List args;

    AttachStateTask(AttachStateListenerWrapper owner, ElementQuery query, List args) {
        this.owner = owner;
        this.query = query;
        this.args = args;
    }

    @Override
    public void run() {
        query.execute(owner.listener, owner.bridgeCall, args);
    }
}
