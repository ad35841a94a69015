/*
 * A BridgeTask tied to a ControllerTask. Its refresh step checks the controller's refresh-pending
 * flag and, when it is set, gives the controller's provider a string built by a key-stream XOR
 * decoder, then clears the flag.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.text.TextUtils;

final class RefreshTask extends BridgeTask {

    /**
     * Passed to buildKeyStream as its seed and multiplied into every XOR step of decode.
     */
    private static long cipherKey = -442132197922085680L;
    private static int branchCounter;
    // the enclosing task
    private ControllerTask outer;

    RefreshTask(ControllerTask controllerTask) {
        this.outer = controllerTask;
    }

    /**
     * If the controller flag is set, stores a decoded value and clears the flag.
     */
    @Override
    public final void refresh() throws Exception {
        // branchCounter is private and never assigned in this class, so i is always 115 and the
        // odd else-if branch is the one that runs.
        int i = branchCounter + 115;
        int i1 = i % 128;
        if (i % 2 == 0) {
            boolean z = Controller.isRefreshPending(this.outer.controller);
            int i2;
            try {
                ((RefreshTask) null).baseHashCode();
                i2 = z ? 35 : 45;
            } catch (Throwable th) {
                throw th;
            }
            if (i2 == 45) {
                return;
            }
        } else if ((Controller.isRefreshPending(this.outer.controller) ? 1 : 0) == 0) {
            return;
        }
        Controller.getProvider(this.outer.controller)
                .setValue(decode("",
                -1 - TextUtils.lastIndexOf("", '0', 0)).intern());
        // The flag is cleared only after setValue returns, so if setValue throws, the flag stays
        // set and a later refresh tries again.
        Controller.setRefreshPending(this.outer.controller, false);
        int i2 = branchCounter + 23;
        int i3 = i2 % 128;
        int i4 = i2 % 2;
    }

    /**
     * decrypt a masked or encoded string
     *
     * @param valueToDecrypt string to decrypt
     * @param keySize        value passed to the key stream builder
     * @return the string in decrypted manner
     */
    private static String decode(String valueToDecrypt, int keySize) {
        char[] charArray = valueToDecrypt != null ? valueToDecrypt.toCharArray() : null;
        String result;
        synchronized (KeyStreamState.lock) {
            char[] buildKeyStream = KeyStreamState.buildKeyStream(cipherKey, charArray, keySize);
            // The first four key-stream chars act as a repeating XOR key and are left out of the
            // result.
            KeyStreamState.index = 4;
            while (KeyStreamState.index < buildKeyStream.length) {
                KeyStreamState.step = KeyStreamState.index - 4;
                // Example: at index 5, step is 1, and the char is XORed with stream[1] and with
                // cipherKey; the casts keep only the low 16 bits.
                buildKeyStream[KeyStreamState.index] = (char) (int) (buildKeyStream[KeyStreamState.index] ^ buildKeyStream[KeyStreamState.index % 4] ^ KeyStreamState.step * cipherKey);
                KeyStreamState.index++;
            }
            result = new String(buildKeyStream, 4, buildKeyStream.length - 4);
        }
        return result;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
