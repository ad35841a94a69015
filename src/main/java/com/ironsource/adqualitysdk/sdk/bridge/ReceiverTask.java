package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * Runs the hook's query on the main thread, where the wrapper posts it when it does not run it inline.
 */
final class ReceiverTask  extends Task {
    private ReceiverWrapper owner;
    private Intent intent;
    private Context context;

    ReceiverTask(ReceiverWrapper owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        owner.query.execute(owner.listener, owner.bridgeCall, ListenerFactory.dispatch(owner.handlers, new Object[]{owner, context, intent}));
    }
}
