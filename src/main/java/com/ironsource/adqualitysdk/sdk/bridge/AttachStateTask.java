package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * TASK CLASS FOR ELEMENT QUERY LISTENERS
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
