/*
 * Bridges broadcast delivery to an element query. The handler list runs with this receiver, the
 * context and the intent, and the query executes its result with the stored listener and bridge
 * call.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class ReceiverWrapper extends BroadcastReceiver {
    final List handlers;
    private boolean syncMode;
    final BridgeListener listener;
    final BridgeCall bridgeCall;
    final ElementQuery query;

    ReceiverWrapper(ListenerFactory factory, boolean syncMode,
        ElementQuery query,BridgeListener listener, BridgeCall bridgeCall, List handlers) {

        this.syncMode = syncMode;
        this.query = query;
        this.listener = listener;
        this.bridgeCall = bridgeCall;
        this.handlers = handlers;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // In posted mode the handlers also run later, inside ReceiverTask. No errors are caught
        // here, unlike in the view wrappers.
        if(syncMode) {
            query.execute(listener, bridgeCall, ListenerFactory.dispatch(handlers, new Object[] {this, context, intent}));
        } else {
            TaskRunner.post(new ReceiverTask(this, context, intent));
        }
    }
}
