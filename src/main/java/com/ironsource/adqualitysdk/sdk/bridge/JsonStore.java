/*
 * Wraps a DataSource and reads and writes fields of the JSON object that the source holds. Each
 * key is produced by a private decoder that shifts, rotates and optionally reverses chars. Stores
 * are ordered by a stored long field, with ties broken by a stored int field. equals and hashCode
 * go by the source's id instead. getJson, report and toString are synchronized on the instance.
 * Every accessor also advances the static counters branchCounter and branchToggle modulo 128, and
 * the parity of the result picks which argument set or path is used.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the json object of a data source and gives access to its values
 */
public final class JsonStore implements Comparable {

    /**
     * Subtracted from every char in decode after the call's own offset is added, so the net shift
     * per char is offset minus 105.
     */
    private static int decodeOffset = 105;
    private static int branchCounter;
    private static int branchToggle = 1;
    /**
     * Set once by the constructor and never reassigned in this class. Every JSON access goes
     * through it.
     */
    private DataSource source;

    public JsonStore(DataSource source) {
        this.source = source;
    }

    /**
     * this function extracts a string value from the JSON object.
     * @return The value for the key or an empty string if missing
     */
    public final String readId() {
        // The parity of i picks one of two argument sets for decode; an odd i takes the first
        // branch.
        int i = branchToggle + 79;
        branchCounter = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        JSONObject jSONObject;
        String key;
        if ((i1 != 0 ? 0 : 1) != 1) {
            jSONObject = getJson();
            key = decode("", 4 % (ViewConfiguration.getWindowTouchSlop() >>> 85),
                    5 >> Drawable.resolveOpacity(1, 1), true, 22698 >> Gravity.getAbsoluteGravity(0, 0));
        } else {
            jSONObject = getJson();
            key = decode("", (ViewConfiguration.getWindowTouchSlop() >> 8) + 3,
                    4 - Drawable.resolveOpacity(0, 0), false, 213 - Gravity.getAbsoluteGravity(0, 0));
        }
        // optString returns an empty string when the key is absent, which gives the behaviour the
        // doc comment describes.
        String optString = jSONObject.optString(key.intern());
        int i3 = branchToggle + 81;
        branchCounter = i3 % 128;
        if ((i3 % 2 != 0 ? 1 : i2) != 1) {
            return optString;
        }
        try {
            int length = ((Object[]) null).length;
            return optString;
        } catch (Throwable th) {
            throw th;
        }
    }

    private long readStoredLong() {
        int i = branchCounter + 23;
        branchToggle = i % 128;
        JSONObject jSONObject;
        String key;
        // An odd i takes the else branch with reverse set to false; an even i takes the first
        // branch with reverse set to true.
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            jSONObject = getJson();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            // The nested ternary maps the thread-time reading to -1, 0 or 1, and that value is
            // passed as the shift. decode only rotates when shift is greater than zero.
            key = decode("", currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1,
                    2 - (ViewConfiguration.getPressedStateDuration() >> 16), true,
                    TextUtils.getCapsMode("", 0, 0) + 220);
        } else {
            jSONObject = getJson();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            key = decode("", currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1,
                    5 >>> (ViewConfiguration.getPressedStateDuration() >>> 79), false,
                    27729 >> TextUtils.getCapsMode("", 0, 0));
        }
        // optLong falls back to 0 when the key is missing or its value is not numeric, so stores
        // without the field sort as 0.
        long optLong = jSONObject.optLong(key.intern());
        int i1 = branchCounter + 65;
        branchToggle = i1 % 128;
        if ((i1 % 2 == 0 ? 43 : 98) != 43) {
            return optLong;
        }
        try {
            int length = ((Object[]) null).length;
            return optLong;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * this function extract the source ID from dataSource object
     * @return The source value
     */
    private String readSourceId() {
        int i = branchCounter + 41;
        branchToggle = i % 128;
        int i1 = i % 2;
        // Delegates to the source's own id. equals and hashCode rely on this value.
        String value = source.getId();
        int i2 = branchToggle + 87;
        branchCounter = i2 % 128;
        if ((i2 % 2 != 0 ? 25 : 68) != 68) {
            try {
                int length = ((Object[]) null).length;
                return value;
            } catch (Throwable th) {
                throw th;
            }
        }
        return value;
    }

    /**
     * this function extracts an int value from the JSON object.
     * @return The value for the key or 0 if missing
     */
    private long readStoredInt() {
        int i = branchToggle + 77;
        branchCounter = i % 128;
        JSONObject jSONObject;
        String key;
        // An odd i makes the ternary 0, which takes the else branch; an even i takes the first
        // branch with reverse set to true.
        if ((i % 2 != 0 ? 0 : 1) != 0) {
            jSONObject = getJson();
            int offsetAfter = TextUtils.getOffsetAfter("", 0) + 2;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            key = decode("", offsetAfter, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1, true,
                    209 - TextUtils.indexOf("", '0', 0));
        } else {
            jSONObject = getJson();
            int offsetAfter = TextUtils.getOffsetAfter("", 1) + 3;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            key = decode("", offsetAfter, 1 / (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1), false,
                    8843 % TextUtils.indexOf("", '[', 0));
        }
        // The optInt result, 0 when the key is missing, is widened to long so compareInts can
        // compare it directly with another long.
        return jSONObject.optInt(key.intern());
    }

    private static List<String> reportKeys() {
        int i = branchToggle + 51;
        branchCounter = i % 128;
        List<String> keys;
        if ((i % 2 != 0 ? 75 : 43) != 43) {
            String[] values = new String[0];
            values[1] = SdkKeys.KEY;
            keys = Arrays.asList(values);
        } else {
            // Arrays.asList gives a fixed-size list backed by the array. It holds exactly one key
            // here.
            keys = Arrays.asList(new String[]{SdkKeys.KEY});
        }
        return keys;
    }

    /**
     * Puts the value into the data source's json object under the report keys, if it has one.
     */
    public final synchronized void report(int value) {
        int i1 = branchCounter + 9;
        branchToggle = i1 % 128;
        int i2 = i1 % 2;
        // The put runs only when the source currently has a JSON object; when it has none, the
        // call just advances the counters.
        if ((source.getJsonObject() != null ? 0 : 1) == 0) {
            // Writes the value under every key in reportKeys. With the current list, that is only
            // SdkKeys.KEY.
            JsonUtils.putEach(source.getJsonObject(), value, reportKeys());
        }
        int i3 = branchCounter + 93;
        branchToggle = i3 % 128;
        if ((i3 % 2 == 0 ? 87 : 49) != 49) {
            try {
                ((JsonStore) null).baseHashCode();
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * compares the stored int values of both stores.
     * @return -1, 0 or 1
     */
    private int compareInts(JsonStore jsonStore) {
        // Example: stored ints of 3 and 5 give -1, 5 and 3 give 1, and 4 and 4 give 0.
        long readStoredInt = readStoredInt();
        long readStoredInt2 = jsonStore.readStoredInt();
        // The ternary yields 0 only when this value is smaller, so this test is true exactly for
        // the "less than" case.
        if ((readStoredInt < readStoredInt2 ? 0 : 1) != 1) {
            int i = branchToggle + 41;
            branchCounter = i % 128;
            int i1 = i % 2;
            return -1;
        }
        // 31 means the values differ. Since "less than" was handled above, that can only mean
        // "greater than" here.
        if ((readStoredInt == readStoredInt2 ? 28 : 31) != 28) {
            int i = branchToggle + 45;
            branchCounter = i % 128;
            int i1 = i % 2;
            return 1;
        }
        return 0;
    }

    /**
     * compares the stored long values of both stores, then their int values.
     * @return -1, 0 or 1
     */
    private int compareStored(JsonStore jsonStore) {
        // Longs decide the order first. Example: longs 10 and 10 with ints 2 and 1 tie on the long
        // and then return 1 from compareInts.
        int i = branchCounter + 9;
        branchToggle = i % 128;
        int i1 = i % 2;
        long readStoredLong = readStoredLong();
        long readStoredLong2 = jsonStore.readStoredLong();
        // True only when this store's long is smaller.
        if ((readStoredLong < readStoredLong2 ? 0 : 1) != 1) {
            return -1;
        }
        // Only a tie on the long value consults the int values.
        if (readStoredLong == readStoredLong2) {
            int compareInts = compareInts(jsonStore);
            int i2 = branchCounter + 119;
            branchToggle = i2 % 128;
            if ((i2 % 2 == 0 ? 34 : 63) != 34) {
                return compareInts;
            }
            try {
                ((JsonStore) null).baseHashCode();
                return compareInts;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Reached only when this store's long is larger.
        return 1;
    }

    /**
     * this method returns the json object held by the data source.
     *
     * @return json object or null if the source has none.
     */
    public final synchronized JSONObject getJson() {
        // Returns whatever object the source currently holds, which can be null. The readers call
        // optX on the result directly.
        int i = branchToggle + 7;
        branchCounter = i % 128;
        JSONObject jsonObject;
        if ((i % 2 != 0 ? 37 : 98) != 37) {
            jsonObject = source.getJsonObject();
        } else {
            jsonObject = source.getJsonObject();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i1 = branchToggle + 25;
        branchCounter = i1 % 128;
        if ((i1 % 2 != 0 ? 49 : 90) != 49) {
            return jsonObject;
        }
        try {
            int length = ((Object[]) null).length;
            return jsonObject;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * This is required for comparable.
     * Stores are ordered by their stored long value, then by their stored int value.
     *
     * @param obj the object to be compared.
     * @return result - positive if receiver is larger than parameter, zero if they are identical
     * negative if the receiver is less than the parameter
     */
    @Override
    public final int compareTo(Object obj) {
        int i = branchCounter + 21;
        branchToggle = i % 128;
        int i1 = i % 2 == 0 ? 1 : 0;
        // The cast throws ClassCastException for any argument that is not a JsonStore.
        int compareStored = compareStored((JsonStore) obj);
        if (i1 == 1) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = branchToggle + 103;
        branchCounter = i2 % 128;
        int i3 = i2 % 2;
        return compareStored;
    }

    /**
     * test is done by comparing the source of the JSON store
     *
     * @param obj the object to be compared.
     * @return true if equal false if not
     */
    @Override
    public final boolean equals(Object obj) {
        // Checks in order: identity, a non-null argument of exactly the JsonStore class (a
        // subclass would not match), then equal source ids.
        int i = branchCounter + 107;
        branchToggle = i % 128;
        int i1 = i % 2 == 0 ? 93 : 18;
        int i2 = 0;
        if (i1 != 93) {
            if (this == obj) {
                return true;
            }
        } else {
            try {
                int i3 = 93 / 0;
            } catch (Throwable th) {
                throw th;
            }
            if (this == obj) {
                return true;
            }
        }
        if (obj != null) {
            int i3 = branchCounter + 69;
            branchToggle = i3 % 128;
            if ((i3 % 2 == 0 ? 1 : 0) != 1) {
                Class<?> type = obj.getClass();
                // The ternary is 0 when the classes differ, so a different class returns false.
                if ((JsonStore.class != type ? 0 : 1) == 0) {
                    return false;
                }
            } else {
                Class<?> type = obj.getClass();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
                if (JsonStore.class != type) {
                    return false;
                }
            }
            JsonStore other = (JsonStore) obj;
            // Equality depends only on the source ids, not on the JSON contents, so two stores
            // holding different data compare equal when their ids match.
            boolean equals = readSourceId().equals(other.readSourceId());
            int i4 = branchToggle + 33;
            branchCounter = i4 % 128;
            if ((i4 % 2 != 0 ? 1 : i2) != 1) {
                return equals;
            }
            try {
                ((JsonStore) null).baseHashCode();
                return equals;
            } catch (Throwable th) {
                throw th;
            }
        }
        return false;
    }

    /**
     * This is required for Object - Comparable interface.
     *
     * @return hash code of the source id, or 0 if there is none
     */
    @Override
    public final int hashCode() {
        // Uses the same source id as equals, so stores that are equal get the same hash; a null id
        // hashes to 0.
        int i = branchCounter + 103;
        branchToggle = i % 128;
        int i1 = i % 2;
        if ((readSourceId() != null ? 0 : 1) != 1) {
            int i2 = branchToggle + 107;
            branchCounter = i2 % 128;
            int i3 = i2 % 2;
            return readSourceId().hashCode();
        }
        return 0;
    }

    /**
     * return the content of the json object as string.
     *
     * @return string presentation of json object
     */
    @Override
    public final String toString() {
        int i = branchToggle + 121;
        branchCounter = i % 128;
        int i1 = i % 2;
        // String.valueOf gives the text "null" when the source holds no JSON object, instead of
        // throwing.
        String jSONObject = String.valueOf(getJson());
        int i2 = branchCounter + 119;
        branchToggle = i2 % 128;
        int i3 = i2 % 2;
        return jSONObject;
    }

    /**
     * this function extracts a string value from the JSON object.
     *
     * @return The value for the key or null if missing
     */
    public final String readStoredString() {
        int i = branchToggle + 55;
        branchCounter = i % 128;
        JSONObject json;
        int shift;
        int length;
        int offset;
        if ((i % 2 != 0 ? 0 : 1) != 0) {
            json = getJson();
            // The (byte) cast keeps only the low 8 bits of the meta-state mask before it is used
            // in the shift argument.
            shift = (byte) KeyEvent.getModifierMetaStateMask() + 4;
            length = 3 - Color.argb(0, 0, 0, 0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            offset = 213 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        } else {
            json = getJson();
            shift = 4 - (byte) KeyEvent.getModifierMetaStateMask();
            length = 5 - Color.argb(1, 1, 1, 0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            offset = (scrollFriction > 1.0F ? 1 : scrollFriction == 1.0F ? 0 : -1) + 19172;
        }
        // With a null fallback, optString returns null rather than an empty string when the key is
        // absent. That is how this method differs from readId.
        String optString = json.optString(decode("", shift, length, true, offset).intern(), null);
        int i4 = branchToggle + 123;
        branchCounter = i4 % 128;
        int i5 = i4 % 2;
        return optString;
    }

    /**
     * this function stores the given value in the JSON object
     *
     * @param value - the value to store
     */
    public final void putString(String value) {
        // The parity of toggle + 1 picks which of two decode argument sets builds the key.
        int toggle = branchToggle;
        int one = 1;
        int i1 = toggle + 1;
        branchCounter = i1 % 128;
        int i2 = i1 % 2 != 0 ? 1 : 0;
        try {
            JSONObject json;
            String key;
            if (i2 != 1) {
                json = getJson();
                float complexToFloat = TypedValue.complexToFloat(0);
                key = decode("", 3 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 4, true,
                        211 - ExpandableListView.getPackedPositionChild(0L));
            } else {
                json = getJson();
                float complexToFloat = TypedValue.complexToFloat(1);
                key = decode("", 3 >> (complexToFloat > 2.0F ? 1 : complexToFloat == 2.0F ? 0 : -1),
                        2 / TextUtils.lastIndexOf("", '\u0011', 0, 1), false,
                        ExpandableListView.getPackedPositionChild(0L) + 15585);
            }
            // put replaces any existing value under the key in the source's shared JSON object.
            json.put(key.intern(), value);
        } catch (JSONException ex) {
            // A JSONException is swallowed and the method simply returns, so a failed write is
            // silent and the counter update below is skipped.
            return;
        }
        int i3 = branchCounter + 23;
        branchToggle = i3 % 128;
        if ((i3 % 2 != 0 ? 0 : one) != 0) {
            try {
                int i4 = 93 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public final DataSource getSource() {
        int i = branchCounter + 47;
        branchToggle = i % 128;
        DataSource dataSource;
        // An odd i maps to 76 and returns the field directly; an even i goes through the try block
        // first.
        if ((i % 2 == 0 ? 1 : 76) != 1) {
            dataSource = this.source;
        } else {
            dataSource = this.source;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        return dataSource;
    }

    /**
     * Decodes a string by shifting its chars, rotating them and optionally reversing them.
     */
    private static String decode(String value, int shift, int length, boolean reverse, int offset) {
        // Three steps: shift each char by offset minus decodeOffset, rotate left by shift, and
        // reverse if asked. Example with decoded chars [a,b,c,d], shift 1 and reverse set: the
        // rotation gives [b,c,d,a] and the reversal gives [a,d,c,b].
        char[] chars = value != null ? value.toCharArray() : null;
        String result;
        // index, current and shift are static fields of ShiftDecodeState, so the lock keeps
        // concurrent decodes from sharing one loop position.
        synchronized (ShiftDecodeState.lock) {
            // length, not value's own length, sets the output size and how many input chars are
            // read.
            char[] decoded = new char[length];
            ShiftDecodeState.index = 0;
            while (ShiftDecodeState.index < length) {
                ShiftDecodeState.current = chars[ShiftDecodeState.index];
                // The cast to char wraps modulo 65536. Example: a char of 100 with offset 213
                // becomes 313 here, and 208 after decodeOffset is subtracted on the next line.
                decoded[ShiftDecodeState.index] = (char) (ShiftDecodeState.current + offset);
                decoded[ShiftDecodeState.index] -= decodeOffset;
                ShiftDecodeState.index++;
            }
            // A shift from 1 to length rotates the array left by that many places; zero or a
            // negative shift leaves the order unchanged.
            if (shift > 0) {
                ShiftDecodeState.shift = shift;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // A copy is needed because both arraycopy calls write into decoded; the first
                // moves the leading shift chars to the tail.
                System.arraycopy(copy, 0, decoded, length - ShiftDecodeState.shift, ShiftDecodeState.shift);
                System.arraycopy(copy, ShiftDecodeState.shift, decoded, 0, length - ShiftDecodeState.shift);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ShiftDecodeState.index = 0;
                while (ShiftDecodeState.index < length) {
                    reversed[ShiftDecodeState.index] = decoded[length - ShiftDecodeState.index - 1];
                    ShiftDecodeState.index++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        return result;
    }

    /**
     * Returns the identity hash from Object, not the source-id hash that this class's hashCode
     * override returns.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
