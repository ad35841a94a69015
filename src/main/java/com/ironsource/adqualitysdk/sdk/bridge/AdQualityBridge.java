/*
 * Serves as the static and instance entry points that a script bridge calls to read SDK state and
 * the data of an ad call. The state it reads includes the enabled flag, sampling rate, readiness,
 * configuration, SDK version, current activity and the last recorded touch. Most getters read from
 * a singleton (AdController, ActivityTracker, TouchOverlay, AppState) or from the BridgeCall they
 * receive, and return that value as is. Methods taking a List read positional arguments through
 * ArgsParser. Nearly every method rewrites the two static counters below, which are plain statics
 * shared by all callers with no locking.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.List;

import org.json.JSONObject;

public final class AdQualityBridge extends ArgsParser {
    // Key parts used by decryptString.
    private static long access;
    private static int getSeed;
    /**
     * XORed into every output character of decryptString, together with access and getSeed.
     */
    private static char getOffset = '\uc490';

    // Counters driving the opaque branch predicates.
    private static int branchIndex;
    /**
     * Starts at 1 while branchIndex starts at 0. Each method sets one counter from the other plus
     * a constant, modulo 128, so both stay within 0..127; for example, a first call to
     * isAdQualityEnabled sets branchParity to (0 + 7) % 128 = 7.
     */
    private static int branchParity = 1;

    /**
     * Returns the most recent touch held by the TouchOverlay singleton; buildReport and
     * getTimeOffset both read the touch through this method.
     */
    private static TouchRecord getLastTouch() {
        int next = branchIndex + 53;
        branchParity = next % 128;
        TouchRecord touch;
        if ((next % 2 == 0 ? 59 : 35) != 35) {
            touch = TouchOverlay.getInstance().getLastTouch();
            try {
                ((AdQualityBridge) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            touch = TouchOverlay.getInstance().getLastTouch();
        }
        return touch;
    }

    // Decodes an obfuscated string.
    private static String decryptString(String seedText, int offset, String cipherText, char key, String keyText) {
        // Null inputs are kept as null rather than turned into arrays, so a null keyText, seedText
        // or cipherText fails below with a NullPointerException at clone or length.
        char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
        char[] cipherChars = (char[]) (cipherText != null ? cipherText.toCharArray() : cipherText);
        char[] seedChars = (char[]) (seedText != null ? seedText.toCharArray() : seedText);
        String result;
        // The loop index and last key live in the shared DecodeStateJ, so the whole decode runs
        // under its lock; two unlocked concurrent calls would advance each other's index.
        synchronized (DecodeStateJ.lock) {
            char[] keyState = (char[]) keyChars.clone();
            char[] seedState = (char[]) seedChars.clone();
            // The caller's key char perturbs the first key slot and offset shifts the third seed
            // slot, so the same texts decode differently for different key and offset values.
            keyState[0] = (char) (key ^ keyState[0]);
            seedState[2] += (char) offset;
            int length = cipherChars.length;
            char[] output = new char[length];
            DecodeStateJ.index = 0;
            // Each step mixes key slot index % 4 with seed slot (index + 2) % 4 and writes into
            // slot (index + 3) % 4; for example, at index 0 slot 2 is read and slot 3 is written,
            // and at index 1 slot 3 is read and slot 0 is written.
            while (DecodeStateJ.index < length) {
                int nextSlot = (DecodeStateJ.index + 2) % 4;
                int targetSlot = (DecodeStateJ.index + 3) % 4;
                // The largest product, 65535 * 32718 + 65535 = 2,144,239,665, still fits in an
                // int, and % 65535 brings the mixed value back into char range.
                char mixed = DecodeStateJ.lastKey = (char) ((keyState[DecodeStateJ.index % 4] * 32718 + seedState[nextSlot]) % 65535);
                // The seed slot receives the quotient of the same kind of product, so the seed
                // carries the high part while the key slot carries the remainder.
                seedState[targetSlot] = (char) ((keyState[targetSlot] * 32718 + seedState[nextSlot]) / 65535);
                keyState[targetSlot] = mixed;
                int position = DecodeStateJ.index;
                char cipherChar = cipherChars[DecodeStateJ.index];
                // XOR with the long access widens the expression to long; the casts then keep only
                // the low 16 bits as the output char.
                output[position] = (char) (int) (keyState[targetSlot] ^ cipherChar ^ access ^ getSeed ^ getOffset);
                DecodeStateJ.index++;
            }
            result = new String(output);
        }
        return result;
    }

    /**
     * Reports the enabled flag of the AdController singleton.
     */
    public static boolean isAdQualityEnabled() {
        int next = branchIndex + 7;
        branchParity = next % 128;
        boolean enabled;
        if ((next % 2 == 0 ? 41 : 74) != 41) {
            enabled = AdController.getInstance().isEnabled();
        } else {
            enabled = AdController.getInstance().isEnabled();
            try {
                ((AdQualityBridge) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return enabled;
    }

    /**
     * Returns the AdController rate unchanged; no clamping or scaling happens here.
     */
    public static double getSampleRate() {
        int next = branchParity + 85;
        branchIndex = next % 128;
        int parity = next % 2;
        double rate = AdController.getInstance().getRate();
        int after = branchParity + 91;
        branchIndex = after % 128;
        int afterParity = after % 2;
        return rate;
    }

    /**
     * Reports the readiness flag of the AdController singleton.
     */
    public static boolean isInitialized() {
        int next = branchIndex + 73;
        branchParity = next % 128;
        boolean ready;
        if ((next % 2 == 0 ? 5 : 40) != 40) {
            ready = AdController.getInstance().isReady();
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            ready = AdController.getInstance().isReady();
        }
        return ready;
    }

    /**
     * Each call builds a new AdRequestOptions that nothing here caches, so the caller owns it.
     */
    public static AdRequestOptions createAdRequestOptions() {
        AdRequestOptions adRequestOptions = new AdRequestOptions();
        int next = branchParity + 77;
        branchIndex = next % 128;
        int parity = next % 2;
        return adRequestOptions;
    }

    /**
     * Each call returns a new AdRequestData, not a shared instance.
     */
    public static AdRequestData createAdRequestData() {
        AdRequestData adRequestData = new AdRequestData();
        int next = branchParity + 23;
        branchIndex = next % 128;
        if ((next % 2 != 0 ? 81 : 59) != 59) {
            try {
                int crash = 37 / 0;
                return adRequestData;
            } catch (Throwable e) {
                throw e;
            }
        }
        return adRequestData;
    }

    /**
     * Each call returns a new ScriptBridge, which the bridge uses as the ad session state.
     */
    public static ScriptBridge createAdSessionState() {
        ScriptBridge scriptBridge = new ScriptBridge();
        int next = branchIndex + 31;
        branchParity = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return scriptBridge;
        }
        try {
            int crash = 70 / 0;
            return scriptBridge;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Forwards the SDK version string reported by IronSourceAdQuality.
     */
    public static String getSdkVersion() {
        int next = branchIndex + 93;
        branchParity = next % 128;
        int parity = next % 2;
        String sdkVersion = IronSourceAdQuality.getSDKVersion();
        int after = branchIndex + 59;
        branchParity = after % 128;
        int afterParity = after % 2;
        return sdkVersion;
    }

    /**
     * Returns the configuration JSON that AdController holds.
     */
    public static JSONObject getConfig() {
        int next = branchIndex + 17;
        branchParity = next % 128;
        JSONObject config;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            config = AdController.getInstance().getConfig();
        } else {
            config = AdController.getInstance().getConfig();
            try {
                int crash = 93 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return config;
    }

    /**
     * Returns the activity the ActivityTracker singleton currently holds.
     */
    public static Activity getCurrentActivity() {
        int next = branchParity + 1;
        branchIndex = next % 128;
        int flag = next % 2 == 0 ? 0 : 1;
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (flag != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return activity;
    }

    /**
     * Reads a listener string and a JSONObject from the arguments, hands both to
     * bridgeCall.handle, and returns null, so the script side gets no value back.
     */
    public static Object reportEvent(BridgeCall bridgeCall, List<Object> list) {
        int next = branchIndex + 83;
        branchParity = next % 128;
        String listeners;
        Object data;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            listeners = ArgsParser.getArg(list, 0, String.class);
            data = ArgsParser.getArg(list, 1, JSONObject.class);
        } else {
            listeners = ArgsParser.getArg(list, 1, String.class);
            data = ArgsParser.getArg(list, 0, JSONObject.class);
        }
        bridgeCall.handle(listeners, (JSONObject) data);
        return null;
    }

    /**
     * Turns the last touch into JSON through JsonUtils.fromTouch, passing x, y, time and elapsed
     * in that order.
     */
    public static JSONObject buildReport() {
        int next = branchParity + 109;
        branchIndex = next % 128;
        int parity = next % 2;
        TouchRecord touch = getLastTouch();
        // Requires getLastTouch to return a touch; a null touch throws a NullPointerException at
        // getX.
        JSONObject json = JsonUtils.fromTouch(touch.getX(), touch.getY(), touch.getTime(), touch.getElapsed());
        int after = branchParity + 11;
        branchIndex = after % 128;
        if ((after % 2 != 0 ? 78 : 80) != 78) {
            return json;
        }
        try {
            int crash = 27 / 0;
            return json;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Each call returns a new AdResponseData.
     */
    public static AdResponseData createAdResponseData() {
        AdResponseData adResponseData = new AdResponseData();
        int next = branchIndex + 27;
        branchParity = next % 128;
        if ((next % 2 == 0 ? 84 : 19) != 19) {
            try {
                int crash = 66 / 0;
                return adResponseData;
            } catch (Throwable e) {
                throw e;
            }
        }
        return adResponseData;
    }

    /**
     * Returns the Android Context carried by the call, typed as Object so the script bridge can
     * pass it on.
     */
    public static Object getContext(BridgeCall bridgeCall) {
        int next = branchParity + 33;
        branchIndex = next % 128;
        int flag = next % 2 != 0 ? 93 : 91;
        Context context = bridgeCall.getContext();
        if (flag == 93) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = branchIndex + 31;
        branchParity = after % 128;
        if ((after % 2 == 0 ? 28 : 41) != 28) {
            return context;
        }
        try {
            int length = ((Object[]) null).length;
            return context;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reads the id of the request attached to this call.
     */
    public static String getRequestId(BridgeCall bridgeCall) {
        int next = branchIndex + 45;
        branchParity = next % 128;
        int parity = next % 2;
        String id = bridgeCall.getRequest().getId();
        int after = branchParity + 37;
        branchIndex = after % 128;
        int afterParity = after % 2;
        return id;
    }

    /**
     * Reads the unit field from the call's ad data.
     */
    public static String getAdUnit(BridgeCall bridgeCall) {
        int next = branchIndex + 115;
        branchParity = next % 128;
        int flag = next % 2 == 0 ? 21 : 5;
        String unit = bridgeCall.getAdData().getUnit();
        if (flag == 21) {
            try {
                int crash = 95 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return unit;
    }

    /**
     * Reads the type string from the call's ad data, as opposed to getAdTypeName, which maps an
     * integer argument.
     */
    public static String getAdType(BridgeCall bridgeCall) {
        int next = branchParity + 23;
        branchIndex = next % 128;
        int flag = next % 2 != 0 ? 96 : 12;
        String type = bridgeCall.getAdData().getType();
        if (flag == 96) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return type;
    }

    /**
     * Reads the format field from the call's ad data.
     */
    public static String getAdFormat(BridgeCall bridgeCall) {
        int next = branchParity + 93;
        branchIndex = next % 128;
        int flag = next % 2 != 0 ? 15 : 67;
        int zero = 0;
        String format = bridgeCall.getAdData().getFormat();
        if (flag != 67) {
            try {
                int crash = 41 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = branchParity + 45;
        branchIndex = after % 128;
        if ((after % 2 == 0 ? 1 : zero) != 0) {
            return format;
        }
        try {
            int length = ((Object[]) null).length;
            return format;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the extras JSON that the call exposes.
     */
    public static JSONObject getExtras(BridgeCall bridgeCall) {
        int next = branchParity + 61;
        branchIndex = next % 128;
        int parity = next % 2;
        int zero = 0;
        int flag = parity != 0 ? 0 : 22;
        JSONObject extras = bridgeCall.getExtrasJson();
        if (flag != 22) {
            try {
                ((AdQualityBridge) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = branchIndex + 81;
        branchParity = after % 128;
        if ((after % 2 != 0 ? 1 : zero) != 1) {
            try {
                ((AdQualityBridge) null).baseHashCode();
                return extras;
            } catch (Throwable e) {
                throw e;
            }
        }
        return extras;
    }

    /**
     * Takes the current time from ClockProvider, so time sources stay in one place.
     */
    public static long getTimestamp() {
        int next = branchIndex + 51;
        branchParity = next % 128;
        int parity = next % 2;
        long now = ClockProvider.now();
        int after = branchParity + 21;
        branchIndex = after % 128;
        int afterParity = after % 2;
        return now;
    }

    /**
     * Argument 0 must be a non-null Integer, since intValue is called on it. The value is mapped
     * through ISAdQualityAdType.fromInt and the constant's name is returned in lower case; for
     * example, a constant named FOO_BAR would yield foo_bar.
     */
    public static String getAdTypeName(List<Object> list) {
        int next = branchParity + 93;
        branchIndex = next % 128;
        if (next % 2 != 0) {}
        return ISAdQualityAdType.fromInt(ArgsParser.getArg(list, 0, Integer.class).intValue()).name().toLowerCase();
    }

    /**
     * Reads the source field from the call's ad data.
     */
    public static String getAdSource(BridgeCall bridgeCall) {
        int next = branchIndex + 89;
        branchParity = next % 128;
        int parity = next % 2;
        String source = bridgeCall.getAdData().getSource();
        int after = branchIndex + 49;
        branchParity = after % 128;
        int afterParity = after % 2;
        return source;
    }

    /**
     * Argument 0 is the event name, and the arguments from position 1 onward are passed through as
     * the event's arguments.
     */
    public final Object dispatchEvent(List<Object> list) {
        int zero = 0;
        String eventName = ArgsParser.getArg(list, 0, String.class);
        List<Object> args = ArgsParser.getArgs(list, 1);
        // The listener is looked up on every dispatch, so a listener registered later takes effect
        // at once. With no listener the event is dropped silently, and null is returned either
        // way.
        EventCallback listener = AppState.getInstance().getListener();
        if ((listener != null ? 1 : 0) == 1) {
            listener.onEvent(eventName, args);
            int next = branchIndex + 67;
            branchParity = next % 128;
            int parity = next % 2;
        }
        int after = branchParity + 69;
        branchIndex = after % 128;
        if ((after % 2 != 0 ? 1 : zero) != 1) {
            return null;
        }
        try {
            int length = ((Object[]) null).length;
            return null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Argument 0 must be an ElementQuery. It is wrapped with the given listener and call in a
     * ListenerCallback and set on the call; when it is missing, the call's callback is left
     * unchanged and null is still returned.
     */
    public final Object addListener(BridgeCall bridgeCall, List<Object> list, BridgeListener bridgeListener) {
        int next = branchIndex + 105;
        branchParity = next % 128;
        int parity = next % 2;
        ElementQuery elementQuery = ArgsParser.getArg(list, 0, ElementQuery.class);
        if (elementQuery != null) {
            bridgeCall.setCallback(new ListenerCallback(elementQuery, bridgeListener, bridgeCall));
        }
        int after = branchParity + 117;
        branchIndex = after % 128;
        if ((after % 2 != 0 ? 55 : 9) != 55) {
            return null;
        }
        try {
            ((AdQualityBridge) null).baseHashCode();
            return null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the call's AdDataHolder itself rather than a single field, for scripts that need the
     * whole ad data.
     */
    public static Object getAdData(BridgeCall bridgeCall) {
        int next = branchIndex + 49;
        branchParity = next % 128;
        int flag = next % 2 == 0 ? 1 : 0;
        AdDataHolder adData = bridgeCall.getAdData();
        if (flag != 0) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return adData;
    }

    /**
     * Returns the recorded time of the last touch as is; no difference or offset is computed here.
     */
    public static long getTimeOffset() {
        int next = branchParity + 3;
        branchIndex = next % 128;
        long time;
        if ((next % 2 != 0 ? 73 : 93) != 73) {
            time = getLastTouch().getTime();
        } else {
            time = getLastTouch().getTime();
            try {
                ((AdQualityBridge) null).baseHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = branchIndex + 47;
        branchParity = after % 128;
        int afterParity = after % 2;
        return time;
    }

    /**
     * Logs argument 0 at debug level under a tag produced by decryptString, then returns null.
     */
    public static Object logDebug(List<Object> list) {
        int next = branchIndex + 3;
        branchParity = next % 128;
        int parity = next % 2;
        Logger.debug(decryptString("", Color.alpha(0), "",
                (char) View.combineMeasuredStates(0, 0), "").intern(),
                ArgsParser.getArg(list, 0, String.class));
        int after = branchIndex + 125;
        branchParity = after % 128;
        if ((after % 2 == 0 ? 62 : 30) != 30) {
            try {
                int crash = 87 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Delegates to the superclass hashCode.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
