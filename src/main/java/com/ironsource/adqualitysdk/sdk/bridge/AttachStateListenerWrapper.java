/*
 * Bridges a view's attach and detach callbacks to element queries. Each event runs the handler
 * list with this wrapper and the view, then passes the resulting list to the query kept for that
 * event. The query runs inline when syncMode is set; otherwise it is wrapped in an AttachStateTask
 * and posted through TaskRunner. Errors raised while dispatching go to ErrorReporter under the
 * bridge call's name.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

import java.util.List;

/**
 * Runs an element query when the view is attached to or detached from a window.
 */
final class AttachStateListenerWrapper implements View.OnAttachStateChangeListener {
    // Key words of the pair cipher used by decryptPairs
    private static char key0 = '\ucb95';
    private static char key1 = '\ue1ed';
    private static char key2 = '\u9ee9';
    private static char key3 = '\u3639';
    /**
     * Query used on attach; detachQuery serves the detach callback, and both go through the same
     * dispatchEvent path.
     */
    private ElementQuery attachQuery;
    private ElementQuery detachQuery;
    private List handlers;
    private boolean syncMode;
    final BridgeListener listener;
    final BridgeCall bridgeCall;

    AttachStateListenerWrapper(ListenerFactory factory, ElementQuery attachQuery, ElementQuery detachQuery, List handlers, boolean syncMode, BridgeListener bridgeListener, BridgeCall bridgeCall) {
        this.attachQuery = attachQuery;
        this.detachQuery = detachQuery;
        this.handlers = handlers;
        this.syncMode = syncMode;
        this.listener = bridgeListener;
        this.bridgeCall = bridgeCall;
    }

    /**
     * Exceptions from the handlers, from an inline query or from the post itself are caught here.
     * In posted mode the query's own errors arise later inside the task, outside this catch.
     */
    private void dispatchEvent(ElementQuery query, View view) {
        try {
            // Running event listeners
            List argsList = ListenerFactory.dispatch(this.handlers, new Object[]{this, view});

            if (syncMode) {
                query.execute(this.listener, this.bridgeCall, argsList);
            } else {
                // Posting the query as a task
                TaskRunner.post(new AttachStateTask(this, query, argsList));
            }
        } catch (Throwable e) {
            ErrorReporter.report(this.bridgeCall.getName(), decryptPairs("", View.MeasureSpec.getSize(0) + 44).intern() + query.getTag(), e, false);

        }
    }

    // Decrypts a string stored as enciphered pairs of chars
    private static String decryptPairs(String s, int length) {
        // The input must hold an even number of chars, since each step reads two, and length must
        // not exceed that count. The shared index sits under the lock, so only one decode runs at
        // a time.
        char[] encoded = s != null ? s.toCharArray() : null;
        String result;
        synchronized (PairCipherState.lock) {
            char[] decoded = new char[encoded.length];
            PairCipherState.index = 0;
            char[] pair = new char[2];
            while (PairCipherState.index < encoded.length) {
                pair[0] = encoded[PairCipherState.index];
                pair[1] = encoded[PairCipherState.index + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // Because + binds tighter than ^, each half is reduced by the XOR of three
                    // sums. The char compound assignment wraps the result modulo 65536.
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + key2 ^ (pair[0] >>> 5) + key3;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + key0 ^ (pair[1] >>> 5) + key1;
                    sum -= 40503;
                }
                decoded[PairCipherState.index] = pair[0];
                decoded[PairCipherState.index + 1] = pair[1];
                PairCipherState.index += 2;
            }
            result = new String(decoded, 0, length);
        }
        return result;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        dispatchEvent(attachQuery, view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        dispatchEvent(detachQuery, view);
    }
}
