/*
 * Wraps a MediaPlayer.OnCompletionListener: on completion, a CompletionCallback runs first, and
 * any Throwable it raises is reported through ErrorReporter with two decoded strings. After that,
 * the call goes on to the wrapped listener when one exists. decodeString turns a byte, char or int
 * sequence into text by reading it from the end, indexing into the table and subtracting salt.
 * rethrow lets checked exceptions thrown during decoding leave the method without being declared.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ExpandableListView;

public final class CompletionListenerWrapper extends ListenerWrapper<MediaPlayer.OnCompletionListener> implements MediaPlayer.OnCompletionListener {
    private static int salt = 249;
    private static int counter = 1;
    private static char[] table = {};
    private CompletionCallback callback;

    /**
     * The source is chosen by flagB, then flagA: with flagB set, the bytes from byteInput are
     * used; else with flagA set, the characters of input; else byteTable. With both flags as
     * initialized, the byte path is taken.
     */
    private static String decodeString(int shift, int[] byteTable, String input, String byteInput) {
        byte[] bytes;
        char[] chars;
        try {
            if (byteInput != null) {
                // getBytes(String) declares the checked UnsupportedEncodingException; the outer
                // catch passes it on unchanged through rethrow.
                bytes = byteInput.getBytes("");
            } else {
                bytes = null;
            }
            if (input != null) {
                chars = input.toCharArray();
            } else {
                chars = null;
            }
            // The index and length are static fields of DecodeBuffer, so the lock keeps concurrent
            // decodes from sharing them.
            synchronized (DecodeBuffer.lock) {
                char[] dictionary = table;
                int salt = CompletionListenerWrapper.salt;
                if (flagB) {
                    int lenBytes = bytes.length;
                    DecodeBuffer.length = lenBytes;
                    char[] output = new char[lenBytes];
                    DecodeBuffer.index = 0;
                    while (DecodeBuffer.index < DecodeBuffer.length) {
                        // Output position 0 takes the last byte, so for length 3, output[0] comes
                        // from bytes[2]; Java bytes are signed, so i2 may be negative before shift
                        // is added.
                        int i2 = bytes[(DecodeBuffer.length - 1) - DecodeBuffer.index];
                        output[DecodeBuffer.index] = (char) (dictionary[i2 + shift] - salt);
                        DecodeBuffer.index++;
                    }
                    return new String(output);
                }
                if (flagA) {
                    int lenChars = chars.length;
                    DecodeBuffer.length = lenChars;
                    char[] output2 = new char[lenChars];
                    DecodeBuffer.index = 0;
                    while (DecodeBuffer.index < DecodeBuffer.length) {
                        int s = DecodeBuffer.length - 1;
                        int idx = DecodeBuffer.index;
                        // Unlike the byte path, this path and the int path subtract shift from the
                        // element before indexing the table.
                        int i3 = chars[s - idx];
                        output2[idx] = (char) (dictionary[i3 - shift] - salt);
                        DecodeBuffer.index++;
                    }
                    return new String(output2);
                }
                // Reached only when both flags are false; byteTable must then be non-null, since
                // its length is read directly.
                int byteLength = byteTable.length;
                DecodeBuffer.length = byteLength;
                char[] output3 = new char[byteLength];
                DecodeBuffer.index = 0;
                while (DecodeBuffer.index < DecodeBuffer.length) {
                    int s2 = byteTable[(DecodeBuffer.length - 1) - DecodeBuffer.index];
                    output3[DecodeBuffer.index] = (char) (dictionary[s2 - shift] - salt);
                    DecodeBuffer.index++;
                }
                return new String(output3);
            }
        } catch (Throwable th) {
            // Rethrown as-is, so callers see the original exception type rather than a wrapper.
            throw rethrow(th);
        }
    }

    public CompletionListenerWrapper(MediaPlayer.OnCompletionListener listener, CompletionCallback callback) {
        super(listener);
        this.callback = callback;
    }

    private static boolean flagA = true;
    private static boolean flagB = true;

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mp) {
        int i = counter + 31;
        int i2 = i % 128;
        int i3 = i % 2 != 0 ? 47 : 37;
        try {
            if (i3 != 37) {
                this.callback.handleCompletion(this, mp);
                int i4 = 35 / 0;
            } else {
                this.callback.handleCompletion(this, mp);
            }
        } catch (Throwable e) {
            // Both report strings are decoded only when the callback fails; their shifts come from
            // platform calls on fixed arguments.
            int position = TextUtils.lastIndexOf("", '0', 0, 0);
            String arg1 = decodeString(position + 128, null, null, "").intern();
            long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
            // The nested conditional turns packedChild into its sign (-1, 0 or 1) before
            // subtracting it from 126.
            String arg2 = decodeString(126 - (packedChild < 0L ? -1 : (packedChild == 0L ? 0 : 1)), null, null, "").intern();
            ErrorReporter.report(arg1, arg2, e, false);
        }
        // Forwarding happens after the callback, and only when a wrapped listener is present.
        if ((getListener() != null ? 57 : 3) == 57) {
            getListener().onCompletion(mp);
            int i5 = counter + 119;
            int i6 = i5 % 128;
            int i7 = i5 % 2;
        }
    }

    /**
     * An unchecked generic cast lets any Throwable, checked ones included, be thrown undeclared;
     * the RuntimeException return type lets callers write throw rethrow(th) so the compiler treats
     * the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface CompletionCallback {
        void handleCompletion(CompletionListenerWrapper listener, MediaPlayer mediaPlayer);
    }
}
