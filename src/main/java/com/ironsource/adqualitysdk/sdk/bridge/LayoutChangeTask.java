package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * TASK CLASS FOR ELEMENT QUERY LISTENERS
 */
final class LayoutChangeTask extends Task {
    private LayoutChangeListenerWrapper owner;
    private List args;

    LayoutChangeTask(LayoutChangeListenerWrapper owner, List args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void run() {
        owner.query.execute(owner.listener, owner.bridgeCall, args);
    }
}
