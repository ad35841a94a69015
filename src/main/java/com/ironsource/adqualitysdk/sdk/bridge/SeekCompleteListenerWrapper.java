/*
 * Wraps a MediaPlayer.OnSeekCompleteListener: a SeekCompleteCallback runs first, any Throwable
 * from it is reported with two decoded strings, and then the wrapped listener is called if
 * present. decodeString shifts each character by a fixed offset, rotates the result left, and can
 * reverse it, with its loop state held in static fields of ShiftState under that class's lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class SeekCompleteListenerWrapper extends ListenerWrapper<MediaPlayer.OnSeekCompleteListener> implements MediaPlayer.OnSeekCompleteListener {
    private static int counter = 91;
    private SeekCompleteCallback callback;

    /**
     * The input must have at least length characters, and rot must not exceed length. For length 5
     * and rot 2, abcde becomes cdeab: tmp[0..1] move to output[3..4] and tmp[2..4] move to
     * output[0..2].
     */
    private static String decodeString(boolean reverse, int rot, String input, int length, int shift) {
        String result;
        char[] chars;
        if (input != null) {
            chars = input.toCharArray();
        } else {
            chars = null;
        }
        synchronized (ShiftState.lock) {
            char[] output = new char[length];
            ShiftState.index = 0;
            while (ShiftState.index < length) {
                ShiftState.current = chars[ShiftState.index];
                // The static counter is subtracted from every character, so the net offset is
                // shift minus counter; with counter 91, a shift of 100 moves each character up by
                // 9.
                output[ShiftState.index] = (char) ((ShiftState.current + shift) - counter);
                ShiftState.index++;
            }
            if (rot > 0) {
                ShiftState.rotation = rot;
                char[] tmp = new char[length];
                System.arraycopy(output, 0, tmp, 0, length);
                System.arraycopy(tmp, 0, output, length - ShiftState.rotation, ShiftState.rotation);
                System.arraycopy(tmp, ShiftState.rotation, output, 0, length - ShiftState.rotation);
            }
            // Reversal is applied after the rotation, so the two steps do not commute.
            if (reverse) {
                char[] tmp2 = new char[length];
                ShiftState.index = 0;
                while (ShiftState.index < length) {
                    tmp2[ShiftState.index] = output[(length - ShiftState.index) - 1];
                    ShiftState.index++;
                }
                output = tmp2;
            }
            result = new String(output);
        }
        return result;
    }

    public SeekCompleteListenerWrapper(MediaPlayer.OnSeekCompleteListener listener, SeekCompleteCallback callback) {
        super(listener);
        this.callback = callback;
    }

    private static int counterB = 1;

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public final void onSeekComplete(MediaPlayer mp) {
        int i = counterB + 115;
        int i2 = i % 128;
        int i3 = i % 2 != 0 ? 1 : 0;
        // Both branches hand the wrapper and player to handleSeekComplete; the catch below takes
        // any Throwable.
        try {
            if (i3 != 1) {
                this.callback.handleSeekComplete(this, mp);
            } else {
                this.callback.handleSeekComplete(this, mp);
                ((SeekCompleteListenerWrapper) null).superHashCode();
            }
        } catch (Throwable e) {
            // Both report strings are decoded without reversal, with rotation, length and shift
            // derived from platform calls on fixed inputs.
            ErrorReporter.report(decodeString(false, View.MeasureSpec.getMode(0) + 20,
                    "",
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 31,
                    193 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern(),
                    decodeString(false, TextUtils.indexOf("", '0', 0) + 19,
                    "",
                    (KeyEvent.getMaxKeyCode() >> 16) + 35, 188 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                    e, false);
        }

        // Forwarding needs a non-null wrapped listener, and both inner branches call its
        // onSeekComplete.
        if ((getListener() != null ? 0 : 1) == 0) {
            int i4 = counterB + 13;
            int i5 = i4 % 128;
            if ((i4 % 2 != 0 ? 1 : 0) != 1) {
                getListener().onSeekComplete(mp);
            } else {
                getListener().onSeekComplete(mp);
                try {
                    int i6 = 90 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    public interface SeekCompleteCallback {
        void handleSeekComplete(SeekCompleteListenerWrapper listener, MediaPlayer mediaPlayer);
    }

    /**
     * Returns the hash from the superclass chain; ListenerWrapper does not override hashCode, so
     * this is Object's.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
