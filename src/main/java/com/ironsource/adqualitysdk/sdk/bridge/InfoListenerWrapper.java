/*
 * Wraps a MediaPlayer.OnInfoListener. An InfoCallback runs first, and any Throwable it raises is
 * reported with two decoded strings. The boolean returned by onInfo comes from the wrapped
 * listener, or is false when there is none; the callback's own boolean is never used.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.media.MediaPlayer;

public final class InfoListenerWrapper extends ListenerWrapper<MediaPlayer.OnInfoListener> implements MediaPlayer.OnInfoListener {
    private static long key = -3051848120857977345L;
    private static int counter;
    private static int counterB = 1;
    private InfoCallback callback;

    /**
     * The input must be non-null, since chars.length is read without a check. Each character is
     * XORed with index times shift and with key, and the cast to char keeps the low 16 bits; for
     * example, index 0 is XORed with key alone.
     */
    private static String decodeString(String input, int shift) {
        String result;
        char[] chars;
        if (input != null) {
            chars = input.toCharArray();
        } else {
            chars = null;
        }
        synchronized (DecodeState3.lock) {
            DecodeState3.multiplier = shift;
            char[] output = new char[chars.length];
            DecodeState3.index = 0;
            while (DecodeState3.index < chars.length) {
                output[DecodeState3.index] = (char) (int) (chars[DecodeState3.index] ^ DecodeState3.index * DecodeState3.multiplier ^ key);
                DecodeState3.index++;
            }
            result = new String(output);
        }
        return result;
    }

    public InfoListenerWrapper(MediaPlayer.OnInfoListener listener, InfoCallback callback) {
        super(listener);
        this.callback = callback;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        int i = counter + 55;
        counterB = i % 128;
        int i2 = i % 2;
        try {
            // The boolean returned by handleInfo is discarded.
            this.callback.handleInfo(this, mp, what, extra);
        } catch (Throwable e) {
            String arg1 = decodeString("", -16758459 - Color.rgb(0, 0, 0)).intern();
            String arg2 = decodeString("", 46060 - android.os.Process.getGidForName("")).intern();
            ErrorReporter.report(arg1, arg2, e, false);
        }
        // With a wrapped listener, its answer is returned as the result of onInfo.
        if ((getListener() != null ? 80 : 62) != 62) {
            boolean r = getListener().onInfo(mp, what, extra);
            int i3 = counterB + 7;
            counter = i3 % 128;
            int i4 = i3 % 2;
            return r;
        }
        // With no wrapped listener, false is returned, meaning the info event is reported as not
        // handled.
        int i3 = counter + 17;
        counterB = i3 % 128;
        int i4 = i3 % 2;
        return false;
    }

    public interface InfoCallback {
        boolean handleInfo(InfoListenerWrapper listener, MediaPlayer mediaPlayer, int what, int extra);
    }
}
