/*
 * Wraps a MediaPlayer.OnPreparedListener: a PreparedCallback runs first, failures are reported
 * through ErrorReporter, and then the wrapped listener is called when present. decodeString
 * decodes int pairs through a keyed block routine. It keeps its state in static fields of
 * FeistelState under that class's lock, and it works on a copy of the table as its key schedule.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewConfiguration;

public final class PreparedListenerWrapper extends ListenerWrapper<MediaPlayer.OnPreparedListener> implements MediaPlayer.OnPreparedListener {
    private static int counter = 1;
    private static int[] table = {};
    private PreparedCallback callback;

    // Decodes pairs of ints with a 16-round Feistel cipher
    private static String decodeString(int[] encoded, int length) {
        // The encoded array must have even length, since each step reads index and index + 1. The
        // table must hold at least 18 keys, since subKeys[16] and subKeys[17] are read. length
        // must not exceed twice the array length.
        String result;
        synchronized (FeistelState.lock) {
            char[] block = new char[4];
            // Each pair of ints fills four chars at offset index << 1; because index steps by 2,
            // the pair at ints 2 and 3 writes output 4 to 7.
            char[] output = new char[encoded.length << 1];
            // Cloning means transformKeys changes only this call's copy, so every call starts from
            // the same table.
            int[] subKeys = table.clone();

            FeistelState.index = 0;
            while (FeistelState.index < encoded.length) {
                // Pack each 32-bit word into two 16-bit chars (big endian)
                block[0] = (char) (encoded[FeistelState.index] >> 16);
                block[1] = (char) encoded[FeistelState.index];
                block[2] = (char) (encoded[FeistelState.index + 1] >> 16);
                block[3] = (char) encoded[FeistelState.index + 1];

                // Reconstruct 32-bit left/right halves
                FeistelState.left = ((block[0] << 16) + block[1]);
                FeistelState.right = ((block[2] << 16) + block[3]);

                // Transform the round keys before the rounds
                FeistelState.transformKeys(subKeys);

                // 16 Feistel rounds
                for (int round = 0; round < 16; ++round) {
                    // Round: left ^= subKeys[round], then right ^= F(left)
                    FeistelState.right = FeistelState.roundFunction(FeistelState.left ^= subKeys[round]) ^ FeistelState.right;

                    // Swap halves
                    int swap = FeistelState.left;
                    FeistelState.left = FeistelState.right;
                    FeistelState.right = swap;
                }

                // Undo the last swap
                int swap = FeistelState.left;
                FeistelState.left = FeistelState.right;
                FeistelState.right = swap;

                // Apply the final two round keys
                FeistelState.right = swap ^ subKeys[16];
                FeistelState.left ^= subKeys[17];

                int outRight = FeistelState.right;

                // Re-split into chars
                block[0] = (char) (FeistelState.left >>> 16);
                block[1] = (char) FeistelState.left;
                block[2] = (char) (FeistelState.right >>> 16);
                block[3] = (char) FeistelState.right;

                // Transform the round keys again, then write the block
                FeistelState.transformKeys(subKeys);

                output[FeistelState.index << 1]       = block[0];
                output[(FeistelState.index << 1) + 1] = block[1];
                output[(FeistelState.index << 1) + 2] = block[2];
                output[(FeistelState.index << 1) + 3] = block[3];
                FeistelState.index += 2;
            }
            // The output is cut to length, so 4 ints give 8 chars and a length of 7 keeps the
            // first 7.
            result = new String(output, 0, length);
        }
        return result;
    }

    public PreparedListenerWrapper(MediaPlayer.OnPreparedListener listener, PreparedCallback callback) {
        super(listener);
        this.callback = callback;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        int i = counter + 33;
        int i2 = i % 128;
        int i3 = i % 2;
        int i4 = 0;
        try {
            // Any Throwable from the callback is caught, so the wrapped listener is still reached
            // below.
            callback.handlePrepared(this, mp);
        } catch (Throwable e) {
            ErrorReporter.report(decodeString(new int[]{},
                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 27).intern(),
                    decodeString(new int[]{}, 31 - View.MeasureSpec.getSize(0)).intern(), e, false);
        }
        // Both inner branches call the wrapped listener's onPrepared; nothing is forwarded when it
        // is null.
        if ((getListener() != null ? 0 : 1) != 1) {
            int i5 = counter + 109;
            int i6 = i5 % 128;
            if ((i5 % 2 == 0 ? 1 : i4) != 1) {
                getListener().onPrepared(mp);
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                getListener().onPrepared(mp);
            }
        }
    }


    /**
     * Receives the wrapper and the prepared player before the wrapped listener does.
     */
    public interface PreparedCallback {
        void handlePrepared(PreparedListenerWrapper listener, MediaPlayer mediaPlayer);
    }
}
