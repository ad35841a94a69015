/*
 * Bridges a view's layout-change callback to an element query. The handler list runs with this
 * wrapper, the view and the eight new and old bound values, and its result goes to the query. With
 * syncMode the query runs at once; otherwise a LayoutChangeTask carrying that result is posted
 * through TaskRunner. Failures are reported to ErrorReporter with a label from decodeFromTable
 * followed by the query's tag.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

import java.util.List;

/**
 * Runs an element query when the layout of the view changes.
 */
final class LayoutChangeListenerWrapper implements View.OnLayoutChangeListener {
    // Settings of the table cipher used by decodeFromTable
    private static int tableOffset = 124;
    private static boolean decodeChars = true;
    private static boolean decodeBytes = true;
    private static char[] table = {};
    private List handlers;
    private boolean syncMode;
    final BridgeListener listener;
    final BridgeCall bridgeCall;
    final ElementQuery query;

    LayoutChangeListenerWrapper(ListenerFactory factory,
                                List handlers,
                                boolean syncMode,
                                ElementQuery query,
                                BridgeListener bridgeListener,
                                BridgeCall bridgeCall) {

        this.handlers = handlers;
        this.syncMode = syncMode;
        this.query = query;
        this.listener = bridgeListener;
        this.bridgeCall = bridgeCall;
    }

    // Decodes a string by reverse lookup of its codes in the table
    private static String decodeFromTable(int shift, int[] codes, String chars, String bytes) {
        // Three decoding paths exist and the first enabled one wins. decodeBytes is tested before
        // decodeChars, so with both flags as initialized the byte path runs and the chars and
        // codes inputs are ignored.
        try {
            // ISO-8859-1 maps each char to a single byte. Java bytes are signed, though, so chars
            // above 127 become negative codes before shift is added.
            byte[] byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            String result;
            synchronized (TableCipherState.lock) {
                char[] lookup = table;
                int offset = tableOffset;
                if (decodeBytes) {
                    char[] decoded = new char[TableCipherState.length = byteCodes.length];
                    TableCipherState.index = 0;
                    while (TableCipherState.index < TableCipherState.length) {
                        // Output is built back to front: for three codes, decoded[0] reads the
                        // last code and decoded[2] the first. This path adds shift while the other
                        // two subtract it, and every looked-up value is lowered by offset.
                        decoded[TableCipherState.index] = (char) (lookup[byteCodes[TableCipherState.length - 1 - TableCipherState.index] + shift] - offset);
                        TableCipherState.index++;
                    }
                    return new String(decoded);
                }
                if (decodeChars) {
                    char[] decoded = new char[TableCipherState.length = charCodes.length];
                    TableCipherState.index = 0;
                    while (TableCipherState.index < TableCipherState.length) {
                        decoded[TableCipherState.index] = (char) (lookup[charCodes[TableCipherState.length - 1 - TableCipherState.index] - shift] - offset);
                        TableCipherState.index++;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[TableCipherState.length = codes.length];
                TableCipherState.index = 0;
                while (TableCipherState.index < TableCipherState.length) {
                    decoded[TableCipherState.index] = (char) (lookup[codes[TableCipherState.length - 1 - TableCipherState.index] - shift] - offset);
                    TableCipherState.index++;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // getBytes can throw a checked exception, and sneakyThrow lets it leave this method
            // unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onLayoutChange(View view,
                               int i1, int i2, int i3, int i4,
                               int i5, int i6, int i7, int i8) {
        try {
            // Running event listeners
            List argsList = ListenerFactory.dispatch(this.handlers, new Object[]{this, view, i1, i2, i3, i4, i5, i6, i7, i8});

            if (syncMode) {
                query.execute(this.listener, this.bridgeCall, argsList);
            } else {
                // Posting the query as a task
                TaskRunner.post(new LayoutChangeTask(this, argsList));
            }
        } catch (Throwable e) {
            ErrorReporter.report(this.bridgeCall.getName(), decodeFromTable(127 - View.MeasureSpec.getMode(0), null, null, "").intern() + query.getTag(), e, false);

        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original throwable is thrown as it is.
        // Callers write throw sneakyThrow(...) only to satisfy the compiler.
        throw (T) thrown;
    }
}
