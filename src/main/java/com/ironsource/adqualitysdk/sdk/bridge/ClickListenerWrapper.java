/*
 * Wraps a View.OnClickListener so that each click goes first to a ClickCallback and then, if one
 * was given, to the wrapped listener. The callback runs inside a try block, and any Throwable from
 * it goes to ErrorReporter.report with two strings built by decodeString, so a failing callback
 * still lets the click reach the wrapped listener. The static fields are shared by every instance,
 * and outside decodeString they are read and written without a lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class ClickListenerWrapper extends ListenerWrapper<View.OnClickListener> implements View.OnClickListener {
    private static char xorKey = 5;
    private static int counter;
    private static int seed = 1;
    private static char[] table = {};
    /**
     * Set once in the constructor and called on every click; if it is null, the call throws inside
     * the try block and that error is reported like any other.
     */
    private ClickCallback callback;

    // Decodes the input two characters at a time through a square lookup table
    private static String decodeString(byte shift, int length, String input) {
        // Besides the table, the input must hold at least length characters, because every
        // position up to length is read without a bounds check.
        String result;
        char[] chars;
        if (input != null) {
            chars = input.toCharArray();
        } else {
            chars = null;
        }
        // All loop variables live in static fields of DecodeState4, so holding its lock is what
        // stops two callers from overwriting each other's index and pair state.
        synchronized (DecodeState4.lock) {
            char[] dictionary = table;
            char xorKey = ClickListenerWrapper.xorKey;
            char[] output = new char[length];
            // An odd length decodes the last character alone by subtracting shift, then drops it
            // so the pair loop stays in bounds; for example, length 5 handles index 4 here and
            // pairs 0-1 and 2-3 below.
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (chars[length] - shift);
            }
            if (length > 1) {
                DecodeState4.index = 0;
                while (DecodeState4.index < length) {
                    DecodeState4.first = chars[DecodeState4.index];
                    DecodeState4.second = chars[DecodeState4.index + 1];
                    // A pair of identical characters skips the table and is only shifted down.
                    if (DecodeState4.first == DecodeState4.second) {
                        output[DecodeState4.index] = (char) (DecodeState4.first - shift);
                        output[DecodeState4.index + 1] = (char) (DecodeState4.second - shift);
                    } else {
                        // Each character is split into a row and a column of a square grid whose
                        // side is xorKey; with side 5, character 12 gives row 2, column 2, and the
                        // table entry is at row times side plus column.
                        DecodeState4.firstRow = DecodeState4.first / xorKey;
                        DecodeState4.firstColumn = DecodeState4.first % xorKey;
                        DecodeState4.secondRow = DecodeState4.second / xorKey;
                        DecodeState4.secondColumn = DecodeState4.second % xorKey;
                        // Same column: both rows step back one and wrap, so with side 5, row 0
                        // becomes (0 + 5 - 1) % 5 = 4.
                        if (DecodeState4.firstColumn == DecodeState4.secondColumn) {
                            DecodeState4.firstRow = ((DecodeState4.firstRow + xorKey) - 1) % xorKey;
                            DecodeState4.secondRow = ((DecodeState4.secondRow + xorKey) - 1) % xorKey;
                            output[DecodeState4.index] = dictionary[(DecodeState4.firstRow * xorKey) + DecodeState4.firstColumn];
                            output[DecodeState4.index + 1] = dictionary[(DecodeState4.secondRow * xorKey) + DecodeState4.secondColumn];
                        } else if (DecodeState4.firstRow == DecodeState4.secondRow) {
                            DecodeState4.firstColumn = ((DecodeState4.firstColumn + xorKey) - 1) % xorKey;
                            DecodeState4.secondColumn = ((DecodeState4.secondColumn + xorKey) - 1) % xorKey;
                            output[DecodeState4.index] = dictionary[(DecodeState4.firstRow * xorKey) + DecodeState4.firstColumn];
                            output[DecodeState4.index + 1] = dictionary[(DecodeState4.secondRow * xorKey) + DecodeState4.secondColumn];
                        } else {
                            // Otherwise each character keeps its own row but takes the other
                            // character's column.
                            output[DecodeState4.index] = dictionary[(DecodeState4.firstRow * xorKey) + DecodeState4.secondColumn];
                            output[DecodeState4.index + 1] = dictionary[(DecodeState4.secondRow * xorKey) + DecodeState4.firstColumn];
                        }
                    }
                    DecodeState4.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    public ClickListenerWrapper(View.OnClickListener listener, ClickCallback callback) {
        super(listener);
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = seed + 39;
        counter = i % 128;
        int i2 = i % 2 != 0 ? 0 : 1;
        // Both branches call handleClick with this wrapper and the view; the catch below takes any
        // Throwable, so a failure in the callback is reported instead of propagated.
        try {
            if (i2 != 1) {
                this.callback.handleClick(this, v);
                int i3 = 65 / 0;
            } else {
                this.callback.handleClick(this, v);
            }
        } catch (Throwable e) {
            // The two report strings are only built when an error occurs; their shift and length
            // arguments come from platform calls on fixed inputs, and intern returns the canonical
            // instance of each.
            ErrorReporter.report(decodeString((byte) (73 - MotionEvent.axisFromString("")), 24 - View.MeasureSpec.getSize(0),
                    "").intern(),
                    decodeString((byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 66), 28 - TextUtils.getCapsMode("", 0, 0),
                    "").intern(), e, false);
        }
        // The wrapped listener is only called when it is non-null; with a null listener, the
        // callback alone sees the click.
        if ((getListener() != null ? 21 : 29) == 21) {
            getListener().onClick(v);
            int i4 = counter + 85;
            seed = i4 % 128;
            int i5 = i4 % 2;
        }
    }

    /**
     * Receives the wrapper itself and the clicked view, and is called before the wrapped listener.
     */
    public interface ClickCallback {
        void handleClick(ClickListenerWrapper listener, View view);
    }
}
