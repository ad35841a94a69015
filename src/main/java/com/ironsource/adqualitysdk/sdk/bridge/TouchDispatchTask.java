/*
 * Turns one copied touch event into a stored touch record. It rounds the event's raw screen
 * coordinates and checks them with ScreenBounds.contains. A point that passes becomes a
 * TouchRecord with both clock readings, handed to the owning TouchOverlay. A point that fails is
 * logged with its coordinates. Any throwable is reported and swallowed, so a failure never leaves
 * execute.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.MotionEvent;

import java.io.UnsupportedEncodingException;

final class TouchDispatchTask extends BridgeTask {
    private static int sequence;
    private static int step = 1;
    private static char[] table = {};
    private TouchOverlay owner;
    /**
     * A copy made with MotionEvent.obtain by the caller, so it stays readable after the framework
     * reuses the original event.
     */
    private MotionEvent event;

    TouchDispatchTask(TouchOverlay owner, MotionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    // Decodes a slice of the character table using bit flags, rotation, reversal and shift
    private static String decode(boolean reverse, String s, int[] params) throws UnsupportedEncodingException {
        byte[] bits = s != null ? s.getBytes("") : null;
        String result;
        // The loop index lives in shared static state, so the lock serializes concurrent calls.
        synchronized (BitDecoderState.lock) {
            // The params array is read as offset, length, shift, rotation; offset plus length must
            // stay inside the table or the copy throws.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = table;
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            if (bits != null) {
                char[] out = new char[length];
                BitDecoderState.index = 0;
                char previous = '\0';
                while (BitDecoderState.index < length) {
                    if (bits[BitDecoderState.index] == 1) {
                        // Each output char is twice its input plus the flag bit, minus the
                        // previous output char. For example, input 5 with flag 1 after previous
                        // output 3 gives 10 + 1 - 3 = 8.
                        out[BitDecoderState.index] = (char) ((chars[BitDecoderState.index] << 1) + 1 - previous);
                    } else {
                        out[BitDecoderState.index] = (char) ((chars[BitDecoderState.index] << 1) - previous);
                    }
                    previous = out[BitDecoderState.index];
                    BitDecoderState.index++;
                }
                chars = out;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // This rotates left by rotation places: length 5 with rotation 2 gives split 3, so
                // "abcde" becomes "cdeab".
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                BitDecoderState.index = 0;
                while (BitDecoderState.index < length) {
                    reversed[BitDecoderState.index] = chars[length - BitDecoderState.index - 1];
                    BitDecoderState.index++;
                }
                chars = reversed;
            }
            // The shift is subtracted only after rotation and reversal, so the order of these
            // steps changes the result.
            if (shift > 0) {
                BitDecoderState.index = 0;
                while (BitDecoderState.index < length) {
                    chars[BitDecoderState.index] = (char) (chars[BitDecoderState.index] - params[2]);
                    BitDecoderState.index++;
                }
            }
            result = new String(chars);
        }
        return result;
    }

    @Override
    public final void execute() throws UnsupportedEncodingException {
        int s = step + 113;
        sequence = s % 128;
        boolean odd = s % 2 != 0;
        try {
            // Raw coordinates are relative to the screen, not the view, so the bounds check
            // compares against the whole display.
            int x = Math.round(this.event.getRawX());
            int y = Math.round(this.event.getRawY());
            boolean inside = ScreenBounds.contains(x, y);
            if (odd) {
                int length = ((Object[]) null).length;
            }
            // Only an accepted point replaces the owner's last touch, stamped with both the
            // wall-clock reading and the uptime reading.
            if (inside) {
                TouchRecord touch = new TouchRecord(x, y, ClockProvider.now(), ClockProvider.uptime());
                this.owner.setLastTouch(touch);
                return;
            }
            // A rejected point is not stored; only its x and y are written to the error log.
            Logger.logError(decode(true, "", new int[]{}).intern(),
                    new StringBuilder()
                    .append(decode(true, "", new int[]{}).intern()).append(x)
                    .append(decode(true, "", new int[]{}).intern()).append(y)
                    .append(decode(false, "", new int[]{}).intern()).toString());
        } catch (Throwable t) {
            // The final false argument is passed for every failure, and the early return keeps the
            // exception from reaching the runner.
            ErrorReporter.report(decode(true, "", new int[]{}).intern(),
                    decode(true, "", new int[]{}).intern(), t, false);
            return;
        }
        int s2 = sequence + 53;
        step = s2 % 128;
        if (s2 % 2 == 0) {
            ((TouchDispatchTask) null).superHashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
