/*
 * Provides list operations driven by an ElementQuery: filterList keeps the elements of argument 0
 * that the query in argument 1 matches, and mapList replaces each element with the query's value.
 * When position 2 holds a BridgeCall, that call becomes the evaluation context and extra query
 * arguments start at position 3; otherwise the extras start at position 2. For each element, the
 * element is inserted at the front of the extras, the query runs, and the element is removed
 * again. When the operation fails, the error is reported through ErrorReporter and the input list
 * is returned unchanged. runMapList runs mapList and discards its result.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public final class ListOperationsBridge extends ArgsParser {
    // Counters driving the opaque branch predicates.
    private static int branchIndex;
    private static int branchParity = 1;

    // Key material used by decryptString.
    private static char[] cipherData = {};
    private static long cipherKey = 2521422519924620031L;

    // Decodes an obfuscated string.
    private static String decryptString(int size, char c, int offset) {
        String str;
        // The loop index lives in the shared DecodeState, so decoding runs under its lock.
        synchronized (DecodeState.lock) {
            char[] cArr = new char[size];
            DecodeState.index = 0;
            while (DecodeState.index < size) {
                // Output char i is cipherData[i + offset] XOR i * cipherKey XOR c, truncated to 16
                // bits; offset selects where in cipherData the text starts.
                cArr[DecodeState.index] = (char) (int) (cipherData[DecodeState.index + offset] ^ DecodeState.index * cipherKey ^ c);
                DecodeState.index++;
            }
            str = new String(cArr);
        }
        return str;
    }

    public final Object filterList(BridgeCall bridgeCall, List<Object> list) {
        // Read before the try so the catch can still return the original list.
        List list2 = ArgsParser.getArg(list, 0, List.class);
        try {
            ElementQuery elementQuery = ArgsParser.getArg(list, 1, ElementQuery.class);
            BridgeCall bridgeCall2 = bridgeCall;
            // Holds the extra query arguments; with only two arguments the query runs against the
            // incoming call and gets no extras.
            List<Object> arrayList = new ArrayList<>();
            if (list.size() > 2) {
                int next = branchIndex + 81;
                branchParity = next % 128;
                int parity = next % 2;
                if (!ArgsParser.hasArg(list, 2, BridgeCall.class)) {
                    arrayList = ArgsParser.getArgs(list, 2);
                } else {
                    int after = branchParity + 105;
                    branchIndex = after % 128;
                    if (after % 2 != 0) {
                        bridgeCall2 = ArgsParser.getArg(list, 5, BridgeCall.class);
                    } else {
                        bridgeCall2 = ArgsParser.getArg(list, 2, BridgeCall.class);
                    }
                    if (list.size() > 3) {
                        arrayList = ArgsParser.getArgs(list, 3);
                    }
                }
            }
            List arrayList2 = new ArrayList<>();
            int index = 0;
            while (true) {
                if ((index < list2.size() ? 20 : 13) == 13) {
                    return arrayList2;
                }
                // The element goes first, so with extras [a, b] element x is queried with [x, a,
                // b].
                arrayList.add(0, list2.get(index));
                // The query is evaluated from the root of the chosen call, and only elements whose
                // result reports isMatch are kept, in input order.
                if (elementQuery.find(BridgeCall.rootOf(bridgeCall2), bridgeCall2, arrayList).isMatch()) {
                    int step = branchIndex + 59;
                    branchParity = step % 128;
                    if (step % 2 != 0) {
                        arrayList2.add(list2.get(index));
                    } else {
                        arrayList2.add(list2.get(index));
                        int crash = 1 / 0;
                    }
                }
                // Removing the element restores the extras; without this step, earlier elements
                // would pile up in front of later queries.
                arrayList.remove(0);
                index++;
            }
        } catch (Exception e) {
            // Any exception inside the try, such as a null query with a non-empty list, is
            // reported as non-fatal, and the unfiltered input is returned.
            ErrorReporter.report(bridgeCall.getName(),
                    decryptString(-16777188 - Color.rgb(0, 0, 0), (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                    33 - Drawable.resolveOpacity(0, 0)).intern(), e, false);
            return list2;
        }
    }

    public final Object mapList(BridgeCall bridgeCall, List<Object> list) {
        // Read outside the try for the same reason as in filterList: the catch returns it.
        List list2 = ArgsParser.getArg(list, 0, List.class);
        List arrayList2;
        try {
            ElementQuery elementQuery = ArgsParser.getArg(list, 1, ElementQuery.class);
            BridgeCall bridgeCall2 = bridgeCall;
            List<Object> arrayList = new ArrayList<>();
            if (list.size() > 2) {
                if (!ArgsParser.hasArg(list, 2, BridgeCall.class)) {
                    arrayList = ArgsParser.getArgs(list, 2);
                } else {
                    int step = branchIndex + 15;
                    branchParity = step % 128;
                    int stepParity = step % 2;
                    bridgeCall2 = ArgsParser.getArg(list, 2, BridgeCall.class);
                    if ((list.size() > 3 ? 0 : 1) != 1) {
                        int nextStep = branchParity + 77;
                        branchIndex = nextStep % 128;
                        int nextStepParity = nextStep % 2;
                        arrayList = ArgsParser.getArgs(list, 3);
                    }
                }
            }
            arrayList2 = new ArrayList<>();
            int next = branchIndex + 111;
            branchParity = next % 128;
            int parity = next % 2;
            // The output has one entry per input element, in the same order, holding the query
            // result's getValue; an empty input gives an empty list.
            for (int i = 0; i < list2.size(); i++) {
                arrayList.add(0, list2.get(i));
                arrayList2.add(elementQuery.find(BridgeCall.rootOf(bridgeCall2), bridgeCall2, arrayList).getValue());
                // Removing the element keeps the extras unchanged between iterations.
                arrayList.remove(0);
            }
        } catch (Exception e) {
            // On failure the error is reported as non-fatal, and the input list is returned
            // instead of a partly mapped one.
            ErrorReporter.report(bridgeCall.getName(),
                    decryptString((ViewConfiguration.getTouchSlop() >> 8) + 33, (char) (ImageFormat.getBitsPerPixel(0) + 23378),
                    View.combineMeasuredStates(0, 0)).intern(), e, false);
            return list2;
        }
        int after = branchParity + 23;
        branchIndex = after % 128;
        if ((after % 2 != 0 ? 79 : 96) != 96) {
            try {
                ((ListOperationsBridge) null).baseHashCode();
                return arrayList2;
            } catch (Throwable e) {
                throw e;
            }
        }
        return arrayList2;
    }

    /**
     * Runs mapList for its effects only and always returns null, discarding both the mapped list
     * and the input list returned on failure.
     */
    public final Object runMapList(BridgeCall bridgeCall, List<Object> list) {
        int next = branchParity + 117;
        branchIndex = next % 128;
        if ((next % 2 != 0 ? 99 : 96) != 96) {
            mapList(bridgeCall, list);
            try {
                ((ListOperationsBridge) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            mapList(bridgeCall, list);
        }
        return null;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
