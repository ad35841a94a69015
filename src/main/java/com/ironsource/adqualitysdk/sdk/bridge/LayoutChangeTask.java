package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * Runs the hook's query on the main thread, where the wrapper posts it when it does not run it inline.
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
