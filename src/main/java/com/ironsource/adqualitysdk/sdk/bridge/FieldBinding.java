/*
 * Wraps one of three sources (a reflected field on a target object, a collection, or a map)
 * together with a provider accessor, and exposes them to callers that address members by name
 * through invoke. invoke first narrows the name by its hash code, then confirms it against a
 * string produced by decode, and maps the match to an action index that a second switch runs.
 * getValue reads the field reflectively from target, or returns target itself for collection and
 * map bindings. decode works on static state shared by every instance, so its work is done under
 * DecodeBuffer.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the warnings from the casts to T in getValue, setValue and invoke, which are
 * unchecked at runtime.
 */
@SuppressWarnings("unchecked")
public final class FieldBinding<T> extends ArgsParser implements Invocable, ValueAccessor<T> {

    /**
     * Each constructor sets exactly one of field, collection or map and leaves the other two null,
     * so at most one of the has-checks returns true.
     */
    private Field field;

    /**
     * For a field binding this is the object whose field is read and written; for collection and
     * map bindings it is handed back unchanged as the value.
     */
    private Object target;

    private Collection collection;

    private Map map;

    /**
     * Stored by every constructor but only ever returned, through action 8 in invoke.
     */
    private ValueAccessor provider;

    FieldBinding(Field field, Object target, ValueAccessor provider) {
        this.field = field;
        this.target = target;
        this.provider = provider;
    }

    FieldBinding(Collection collection, Object target, ValueAccessor provider) {
        this.collection = collection;
        this.target = target;
        this.provider = provider;
    }

    FieldBinding(Map map, Object target, ValueAccessor provider) {
        this.map = map;
        this.target = target;
        this.provider = provider;
    }

    @Override
    public final Field getField() {
        return field;
    }

    private Collection getCollection() {
        return collection;
    }

    private Map getMap() {
        return map;
    }

    private ValueAccessor getProvider() {
        return provider;
    }

    @Override
    public final T getValue() {
        // The field is checked first, and any reflection failure falls through to null instead of
        // propagating.
        if (hasField()) {
            try {
                return (T) field.get(target);
            } catch (Exception e) {

            }
        } else if (hasCollection() || hasMap()) {
            // The collection or map itself is not returned here; target is, so the caller gets
            // whatever object was passed alongside it.
            return (T) target;
        }
        return null;
    }

    /**
     * Does nothing for collection or map bindings, and silently ignores reflection failures such
     * as a value of the wrong type.
     */
    private void setValue(T value) {
        if (hasField()) {
            try {
                field.set(target, value);
            } catch (Exception e) {

            }
        }
    }

    private boolean hasField() {
        if (field != null) {
            return true;
        }
        return false;
    }

    private boolean hasCollection() {
        if (collection != null) {
            return true;
        }
        return false;
    }

    private boolean hasMap() {
        return map != null;
    }

    /**
     * Dispatches a call to one of this binding's members, matched by its encoded name.
     */
    @Override
    public final Object invoke(String methodName, List<Object> args, BidContext context) {
        // Stays -1 when no case matches, which makes the second switch return null.
        int action = -1;
        // The hash code only narrows the candidates; each case still calls equals, because
        // different names can share a hash code.
        switch (methodName.hashCode()) {
            case -2039060844:
                if (methodName.equals(decode(TextUtils.getOffsetAfter("", 0) + 127, null, null,
                        "").intern())) {
                    action = 5;
                }
                break;
            case -1249356250:
                if (methodName.equals(decode(127 - Color.red(0), null, null, "").intern())) {
                    action = 7;
                }
                break;
            case 100472786:
                if (methodName.equals(decode(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null, "")
                        .intern())) {
                    action = 6;
                }
                break;
            case 429960040:
                if (methodName.equals(decode(TextUtils.getOffsetAfter("", 0) + 127, null, null,
                        "").intern())) {
                    action = 4;
                }
                break;
            case 700591008:
                if (methodName.equals(decode(Color.alpha(0) + 127, null, null,
                        "").intern())) {
                    action = 8;
                }
                break;
            case 1406685743:
                if (methodName.equals(decode(126 - android.os.Process.getGidForName(""), null, null,
                        "").intern())) {
                    action = 1;
                }
                break;
            case 1953253188:
                if (methodName.equals(decode(View.combineMeasuredStates(0, 0) + 127, null, null,
                        "").intern())) {
                    action = 3;
                }
                break;
            case 1967798203:
                if (methodName.equals(decode(KeyEvent.getDeadChar(0, 0) + 127, null, null,
                        "").intern())) {
                    action = 0;
                }
                break;
            case 2058833392: {
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                // The sign of the packed position is collapsed to -1, 0 or 1 before 128 is added
                // to form the shift argument.
                if (methodName.equals(decode((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 128,
                        null, null, "").intern())) {
                    action = 2;
                }
                break;
            }
            default:
                break;
        }
        switch (action) {
            case 0:
                return getValue();
            case 1:
                // Takes the first argument via ArgsParser.getArg, and the call always returns null
                // to the caller.
                setValue((T) ArgsParser.getArg(args, 0, Object.class));
                return null;
            case 2:
                // Results are boxed to Boolean, since invoke returns Object.
                return hasField();
            case 3:
                return getField();
            case 4:
                return hasCollection();
            case 5:
                return getCollection();
            case 6:
                return hasMap();
            case 7:
                return getMap();
            case 8:
                return getProvider();
            default:
                return null;
        }
    }

    /**
     * These static fields are shared by every call to decode, and the three flags and table
     * together pick which input decode reads.
     */
    private static int decodeKey = 258;
    private static boolean useChars = true;
    private static boolean useBytes = true;
    private static char[] decodeTable = {};

    /**
     * Decodes a string by reading its codes in reverse and mapping each through the decode table.
     */
    private static String decode(int shiftValue, int[] array, String c, String s) {
        try {
            // Both conversions run before the lock is taken, so only the table lookups are
            // serialized.
            byte[] b = s != null ? s.getBytes("") : null;
            char[] z = c != null ? c.toCharArray() : null;
            // DecodeBuffer.length and DecodeBuffer.buf are static counters, so the whole loop must
            // run under the lock, or concurrent calls would overwrite each other's index.
            synchronized (DecodeBuffer.lock) {
                char[] table = decodeTable;
                int key = decodeKey;
                // useBytes is checked first, so when it is set the char and int inputs are never
                // read.
                if (useBytes) {
                    char[] result = new char[DecodeBuffer.length = b.length];
                    DecodeBuffer.buf = 0;
                    while (DecodeBuffer.buf < DecodeBuffer.length) {
                        result[DecodeBuffer.buf] = (char) (table[b[DecodeBuffer.length - 1 - DecodeBuffer.buf] + shiftValue] - key);
                        DecodeBuffer.buf++;
                    }
                    return new String(result);
                }
                if (useChars) {
                    char[] result = new char[DecodeBuffer.length = z.length];
                    DecodeBuffer.buf = 0;
                    while (DecodeBuffer.buf < DecodeBuffer.length) {
                        result[DecodeBuffer.buf] = (char) (table[z[DecodeBuffer.length - 1 - DecodeBuffer.buf] - shiftValue] - key);
                        DecodeBuffer.buf++;
                    }
                    return new String(result);
                }
                char[] result = new char[DecodeBuffer.length = array.length];
                DecodeBuffer.buf = 0;
                while (DecodeBuffer.buf < DecodeBuffer.length) {
                    result[DecodeBuffer.buf] = (char) (table[array[DecodeBuffer.length - 1 - DecodeBuffer.buf] - shiftValue] - key);
                    DecodeBuffer.buf++;
                }
                return new String(result);
            }
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions from getBytes and index errors from the
            // table, is rethrown unchanged; this throw is never reached because sneakyThrow throws
            // itself.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so no ClassCastException occurs and a checked
        // throwable leaves without being declared.
        throw (E) thrown;
    }
}
