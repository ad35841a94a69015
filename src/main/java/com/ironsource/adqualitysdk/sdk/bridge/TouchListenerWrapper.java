/*
 * Wraps a View.OnTouchListener. A TouchCallback sees each touch first, and any Throwable from it
 * is reported with two strings built by decodeString. The result of onTouch comes from the wrapped
 * listener, or is false when none is set; the callback's boolean is ignored. decodeString runs a
 * four-slot generator over the data characters, with its index shared through static fields of
 * DecodeStateJ under that class's lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public final class TouchListenerWrapper extends ListenerWrapper<View.OnTouchListener> implements View.OnTouchListener {
    private static long key;
    private static int counter;
    private static char mask = '\ufd6d';
    private static int counterB;
    private TouchCallback callback;

    /**
     * counterLengthStr and keyLengthStr must each have at least 4 characters, since slots up to 3
     * are read. For index 5, prev is 3, curr is 0, and rc[1] feeds the new value; each output char
     * is the generator value XORed with the data char, key, counter and mask.
     */
    private static String decodeString(String keyLengthStr, int keyOffset, String dataLengthStr, char encodedByte, String counterLengthStr) {
        char[] data;
        char[] counterSeq;
        char[] keyChars;
        String result;
        int dataLength;

        if (counterLengthStr != null) {
            counterSeq = counterLengthStr.toCharArray();
        } else {
            counterSeq = null;
        }
        if (dataLengthStr != null) {
            data = dataLengthStr.toCharArray();
        } else {
            data = null;
        }
        if (keyLengthStr != null) {
            keyChars = keyLengthStr.toCharArray();
        } else {
            keyChars = null;
        }

        synchronized (DecodeStateJ.lock) {
            // Cloning keeps the caller's arrays unchanged while rc and keyArray are updated in
            // place on every step.
            char[] rc = (char[]) counterSeq.clone();
            char[] keyArray = (char[]) keyChars.clone();
            // The first generator slot is seeded with encodedByte, and key slot 2 is offset by
            // keyOffset before the loop.
            rc[0] = (char) (encodedByte ^ rc[0]);
            keyArray[2] = (char) (keyArray[2] + keyOffset);
            dataLength = data.length;
            char[] decryptedOutput = new char[dataLength];
            DecodeStateJ.index = 0;
            while (DecodeStateJ.index < dataLength) {
                int prev = (DecodeStateJ.index + 2) % 4;
                int curr = (DecodeStateJ.index + 3) % 4;
                DecodeStateJ.current = (char) (((rc[DecodeStateJ.index % 4] * 32718) + keyArray[prev]) % 65535);
                // The quotient by 65535 is kept as the carry that feeds the next step through
                // keyArray.
                keyArray[curr] = (char) (((rc[curr] * 32718) + keyArray[prev]) / 65535);
                rc[curr] = DecodeStateJ.current;
                long keystreamByte = (rc[curr] ^ data[DecodeStateJ.index]) ^ key;
                decryptedOutput[DecodeStateJ.index] = (char) (keystreamByte ^ counter ^ mask);
                DecodeStateJ.index++;
            }
            result = new String(decryptedOutput);
        }
        return result;
    }

    public TouchListenerWrapper(View.OnTouchListener listener, TouchCallback callback) {
        super(listener);
        this.callback = callback;
    }

    private static int counterC = 1;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        int i = counterC + 33;
        counterB = i % 128;
        int i2 = i % 2;
        try {
            // The boolean returned by handleTouch is discarded.
            this.callback.handleTouch(this, v, event);
        } catch (Throwable e) {
            String s1 = decodeString("", KeyEvent.normalizeMetaState(0), "", (char) TextUtils.indexOf("", "", 0, 0), "").intern();
            String s2 = decodeString(
                    "",
                    Color.rgb(0, 0, 0) + 16777216,
                    "",
                    (char) (52760 - TextUtils.lastIndexOf("", '0', 0)),
                    ""
            ).intern();
            ErrorReporter.report(
                    s1,
                    s2,
                    e,
                    false
            );
        }
        // The wrapped listener's answer is returned directly, so it alone decides whether the
        // touch is consumed.
        if ((getListener() != null ? 1 : 0) != 0) {
            return getListener().onTouch(v, event);
        }
        // With no wrapped listener, false is returned, so the touch is not consumed.
        int i3 = counterB + 31;
        counterC = i3 % 128;
        int i4 = i3 % 2;
        return false;
    }

    /**
     * Receives the wrapper, the touched view and the event before the wrapped listener sees them.
     */
    public interface TouchCallback {
        boolean handleTouch(TouchListenerWrapper listener, View view, MotionEvent event);
    }
}
