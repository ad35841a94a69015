/*
 * Holds one instance's device identification state: an id type, a device id, a token, an alternate
 * id, and the enabled, blocked and sent flags, each behind a plain getter or setter. Every
 * accessor first advances the static counters branchCounter and branchToggle by a fixed amount,
 * modulo 128. It then branches on the parity of the result, so the counters are shared by all
 * instances and change on every call. Only setToken and getToken lock the instance; the other
 * fields are read and written without a lock. The token's initial value comes from the static
 * decode helper, which runs under TableDecodeState.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.KeyEvent;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

public final class DeviceIdState {
    /**
     * Subtracted from every table entry that decode looks up, after the index has been adjusted by
     * offset.
     */
    private static int charBase = 102;
    /**
     * Mode flag for decode. It is consulted only when decodeFromBytes is false, because the byte
     * path is checked first.
     */
    private static boolean decodeFromChars = true;
    /**
     * While this is true, decode always takes the byte path and returns from inside it.
     */
    private static boolean decodeFromBytes = true;
    /**
     * This counter and branchToggle are only ever assigned a non-negative sum modulo 128, so both
     * stay in the range 0 to 127.
     */
    private static int branchCounter;
    private static int branchToggle = 1;
    /**
     * Lookup table for decode. Each input code, shifted by offset, indexes into it.
     */
    private static char[] charTable = {};
    private ISAdQualityDeviceIdType deviceIdType;
    private String deviceId = "";
    /**
     * Computed once per instance through the byte path of decode and interned. setToken can
     * replace it later.
     */
    private String token = decode(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null,
            "").intern();
    private boolean enabled = true;
    private String alternateId = "";
    /**
     * Set only through setBlocked. Nothing in this class reads it except isBlocked.
     */
    private boolean blocked = false;
    /**
     * Only markSent writes this flag, and it only ever sets it to true. No method in this class
     * clears it.
     */
    private boolean sent = false;

    /**
     * Decodes a string by looking up its reversed codes in the char table.
     */
    private static String decode(int offset, int[] codes, String chars, String bytes) {
        // getBytes declares the checked UnsupportedEncodingException. The catch rethrows it, and
        // anything else, unchanged through sneakyThrow, so decode declares no exceptions.
        try {
            // ISO-8859-1 turns each char from 0 to 255 into one byte. Java bytes are signed, so
            // chars from 128 upward become negative before offset is added.
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            String result;
            // index and length are static fields of TableDecodeState, so concurrent decodes must
            // be serialized on its lock or they would corrupt each other's loop position.
            synchronized (TableDecodeState.lock) {
                char[] table = DeviceIdState.charTable;
                int base = DeviceIdState.charBase;
                if (decodeFromBytes) {
                    char[] decoded = new char[TableDecodeState.length = byteData.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        // The input is read back to front. For a three-byte input, decoded[0]
                        // comes from byteData[2] and decoded[2] from byteData[0]; each char is
                        // table[byte + offset] - charBase.
                        decoded[TableDecodeState.index] = (char) (table[byteData[TableDecodeState.length - 1 - TableDecodeState.index] + offset] - base);
                        TableDecodeState.index++;
                    }
                    return new String(decoded);
                }
                if (decodeFromChars) {
                    char[] decoded = new char[TableDecodeState.length = charData.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        // Same reversed lookup as the byte path, except that offset is subtracted
                        // from each char instead of added.
                        decoded[TableDecodeState.index] = (char) (table[charData[TableDecodeState.length - 1 - TableDecodeState.index] - offset] - base);
                        TableDecodeState.index++;
                    }
                    return new String(decoded);
                }
                // The int-array path is used only when both mode flags are false.
                char[] decoded = new char[TableDecodeState.length = codes.length];
                TableDecodeState.index = 0;
                while (TableDecodeState.index < TableDecodeState.length) {
                    decoded[TableDecodeState.index] = (char) (table[codes[TableDecodeState.length - 1 - TableDecodeState.index] - offset] - base);
                    TableDecodeState.index++;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronized together with getToken, so a token written here is visible to the next getToken
     * on the same instance.
     */
    public final synchronized void setToken(String value) {
        // Worked example: with branchCounter at 0, i is 123, branchToggle becomes 123 and i1 is 1.
        int i = branchCounter + 123;
        branchToggle = i % 128;
        int i1 = i % 2;
        this.token = value;
        int i2 = branchToggle + 77;
        branchCounter = i2 % 128;
        // An even i2 maps to 18, skips the block and ends normally after the assignment; an odd i2
        // maps to 8 and enters the block.
        if ((i2 % 2 != 0 ? 8 : 18) != 18) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public final void setDeviceIdType(ISAdQualityDeviceIdType iSAdQualityDeviceIdType) {
        int i = branchToggle + 97;
        branchCounter = i % 128;
        int i1 = i % 2;
        this.deviceIdType = iSAdQualityDeviceIdType;
        int i2 = branchCounter + 37;
        branchToggle = i2 % 128;
        // An odd i2 maps to 18 and returns at once; only an even i2 enters the try block.
        if ((i2 % 2 == 0 ? 49 : 18) != 49) {
            return;
        }
        try {
            ((DeviceIdState) null).baseHashCode();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final ISAdQualityDeviceIdType getDeviceIdType() {
        int i = branchToggle + 5;
        branchCounter = i % 128;
        int i1 = i % 2;
        ISAdQualityDeviceIdType iSAdQualityDeviceIdType = this.deviceIdType;
        int i2 = branchCounter + 15;
        branchToggle = i2 % 128;
        int i3 = i2 % 2;
        return iSAdQualityDeviceIdType;
    }

    /**
     * The token is read in both branches; the parity of i only decides whether the extra try block
     * runs after the read.
     */
    public final synchronized String getToken() {
        int i = branchCounter + 7;
        branchToggle = i % 128;
        String str;
        if ((i % 2 == 0 ? 35 : 76) != 35) {
            str = this.token;
        } else {
            str = this.token;
            try {
                ((DeviceIdState) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int i1 = branchCounter + 105;
        branchToggle = i1 % 128;
        int i2 = i1 % 2;
        return str;
    }

    public final boolean isEnabled() {
        int i = branchToggle + 15;
        branchCounter = i % 128;
        int i1 = i % 2;
        boolean z = this.enabled;
        int i2 = branchToggle + 53;
        branchCounter = i2 % 128;
        // An even i2 gives 0 and returns the flag directly; an odd i2 takes the try path.
        if ((i2 % 2 != 0 ? 1 : 0) != 1) {
            return z;
        }
        try {
            int i3 = 0 / 0;
            return z;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final String getAlternateId() {
        int i = branchToggle + 89;
        branchCounter = i % 128;
        int i1 = i % 2;
        String str = this.alternateId;
        int i2 = branchCounter + 123;
        branchToggle = i2 % 128;
        int i3 = i2 % 2;
        return str;
    }

    public final void setEnabled(boolean z2) {
        int i = branchToggle + 49;
        branchCounter = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        // i3 is 1 when i1 is 0, that is when i is even, and only then is the block after the
        // assignment skipped.
        int i3 = i1 != 0 ? 0 : 1;
        this.enabled = z2;
        if (i3 != 1) {
            try {
                int i4 = 34 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i4 = branchToggle + 83;
        branchCounter = i4 % 128;
        // i2 stays 0, so this test is true exactly when i4 is even, and that case returns straight
        // away.
        if ((i4 % 2 == 0 ? 1 : i2) != 0) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void setDeviceId(String value) {
        int i = branchToggle + 29;
        branchCounter = i % 128;
        // An odd i gives 68, which runs the block right after deviceId is stored.
        int i1 = i % 2 != 0 ? 68 : 12;
        this.deviceId = value;
        if (i1 == 68) {
            try {
                int i2 = 22 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = branchCounter + 119;
        branchToggle = i2 % 128;
        if ((i2 % 2 == 0 ? 92 : 15) != 92) {
            return;
        }
        try {
            ((DeviceIdState) null).baseHashCode();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final boolean isSent() {
        int i = branchCounter + 119;
        branchToggle = i % 128;
        boolean z;
        // The flag is read on both paths; an even i selects the path with the extra try block.
        if ((i % 2 == 0 ? 0 : 1) != 1) {
            z = this.sent;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            z = this.sent;
        }
        return z;
    }

    /**
     * The parity test below has an empty body, so the only effects are the counter update and
     * setting the flag.
     */
    public final void markSent() {
        int i = branchToggle + 103;
        branchCounter = i % 128;
        if (i % 2 != 0) {
        }
        this.sent = true;
    }

    public final void setBlocked(boolean z) {
        int i = branchToggle + 19;
        branchCounter = i % 128;
        int i1 = i % 2;
        this.blocked = z;
        int i2 = branchCounter + 93;
        branchToggle = i2 % 128;
        int i3 = i2 % 2;
    }

    public final boolean isBlocked() {
        int i = branchCounter + 23;
        branchToggle = i % 128;
        boolean z;
        // The flag is read on both paths; an even i selects the path with the extra try block.
        if ((i % 2 == 0 ? 1 : 0) != 0) {
            z = this.blocked;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            z = this.blocked;
        }
        int i1 = branchCounter + 9;
        branchToggle = i1 % 128;
        int i2 = i1 % 2;
        return z;
    }

    public final String getDeviceId() {
        int i = branchCounter + 115;
        branchToggle = i % 128;
        int i1 = i % 2;
        String str = this.deviceId;
        int i2 = branchToggle + 43;
        branchCounter = i2 % 128;
        // An even i2 returns the id at once; an odd one goes through the try block first.
        if ((i2 % 2 != 0 ? 1 : 0) != 1) {
            return str;
        }
        try {
            ((DeviceIdState) null).baseHashCode();
            return str;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void setAlternateId(String value) {
        int i = branchCounter + 101;
        branchToggle = i % 128;
        // i1 is 0 for an even i, and only that case runs the try block after alternateId is
        // stored.
        int i1 = i % 2 == 0 ? 0 : 1;
        this.alternateId = value;
        if (i1 != 1) {
            try {
                ((DeviceIdState) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as is. The RuntimeException return type lets callers write "throw sneakyThrow(x)" so the
        // compiler accepts the control flow.
        throw (T) thrown;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
