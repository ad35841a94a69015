package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * TASK CLASS FOR ELEMENT QUERY LISTENERS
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
