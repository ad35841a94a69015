/*
 * Lets callers read and change ad-related values by method name through invoke, keeping them in
 * two places: plain fields (ad URL, ad info, campaign id, source URL, tag list) and a separate
 * extras JSON object keyed by JsonKeys. invoke first maps the name to a command index, using its
 * hash code and then an exact comparison against a name rebuilt at runtime by decryptString or
 * decodeString. A second switch runs the matching getter, setter or adder. toJson gathers the
 * fields and extras into one object. Both decoders keep their progress in shared static state, so
 * each holds its own lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The script side addresses each operation by name through invoke, and argument extraction comes
 * from ArgsParser's getArg.
 */
public class ScriptBridge extends ArgsParser implements Invocable {
    private final JSONObject extras = new JSONObject();
    /**
     * Insertion-ordered, holding no empty strings and no duplicates, because every addition goes
     * through addTag.
     */
    private final List<String> tags = new ArrayList<>();
    private String adUrl;
    private AdInfo adInfo;
    private String campaignId;
    private String sourceUrl;

    /**
     * Bias values for decryptString: keyOffset shifts every table index, lenBias shifts the
     * requested length, and charBias shifts the first character.
     */
    private static int keyOffset = 677155214;
    private static int lenBias = 91;
    private static int charBias = -419089665;
    /**
     * Delta tables that decryptString reads backwards; the short table is used only when byteData
     * is null.
     */
    private static short[] shortData;
    private static byte[] byteData = {};
    /**
     * Mixing constants that decodeString adds into each of its sixteen rounds.
     */
    private static char keyR = '\uf762';
    private static char keyQ = '\ubbff';
    private static char keyS = '\u262e';
    private static char keyP = '\u3a65';

    @Override
    public final Object invoke(String method, List<Object> args, BidContext context) {
        // Resolve the requested method name to a command index
        int index = -1;
        // The hash code only narrows the candidates; the equals check inside each case is what
        // confirms the name, since different strings can share a hash. A name that matches no case
        // leaves index at -1.
        switch (method.hashCode()) {
            case -2118395364: {
                float minVolume = AudioTrack.getMinVolume();
                if (method.equals(decryptString(419089768 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                        (byte) (ViewConfiguration.getLongPressTimeout() >> 16),
                        -677155214 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                        (short) (-1 - TextUtils.lastIndexOf("", '0', 0)),
                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 76).intern())) {
                    index = 0;
                }
                break;
            }
            case -1836320845:
                if (method.equals(decodeString("", TextUtils.indexOf("", '0', 0) + 13).intern())) {
                    index = 9;
                }
                break;
            case -1700761801:
                if (method.equals(decodeString("", 9 - (byte) KeyEvent.getModifierMetaStateMask()).intern())) {
                    index = 4;
                }
                break;
            case -1409157227:
                if (method.equals(decryptString(TextUtils.getCapsMode("", 0, 0) + 419089768,
                        (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        -677155176 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                        (short) (48 - AndroidCharacter.getMirror('0')), TextUtils.indexOf("", '0') - 77).intern())) {
                    index = 8;
                }
                break;
            case -1296571754: {
                int firstChar = 419089780 - View.MeasureSpec.makeMeasureSpec(0, 0);
                byte xorKey = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0));
                int offset = (ViewConfiguration.getFadingEdgeLength() >> 16) - 677155129;
                float minVolume = AudioTrack.getMinVolume();
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                if (method.equals(decryptString(firstChar, xorKey, offset,
                        (short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                        -75 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)).intern())) {
                    index = 16;
                }
                break;
            }
            case -1247838300:
                if (method.equals(decryptString(419089768 - KeyEvent.getDeadChar(0, 0),
                        (byte) Color.argb(0, 0, 0, 0), KeyEvent.normalizeMetaState(0) - 677155096,
                        (short) (ViewConfiguration.getLongPressTimeout() >> 16),
                        (ViewConfiguration.getTouchSlop() >> 8) - 68).intern())) {
                    index = 19;
                }
                break;
            case -1207642840:
                if (method.equals(decryptString(TextUtils.getOffsetAfter("", 0) + 419089780,
                        (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        -677155152 - AndroidCharacter.getMirror('0'),
                        (short) (TextUtils.indexOf("", '0', 0) + 1),
                        ExpandableListView.getPackedPositionGroup(0L) - 76).intern())) {
                    index = 1;
                }
                break;
            case -1091371232:
                if (method.equals(decodeString("",
                        13 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                    index = 10;
                }
                break;
            case -869156349:
                if (method.equals(decodeString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 6).intern())) {
                    index = 21;
                }
                break;
            case -772930430: {
                float complexToFloat = TypedValue.complexToFloat(0);
                if (method.equals(decodeString("",
                        19 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern())) {
                    index = 3;
                }
                break;
            }
            case -407028174:
                if (method.equals(decodeString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16).intern())) {
                    index = 13;
                }
                break;
            case -356418934: {
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                if (method.equals(decodeString("",
                        16 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)).intern())) {
                    index = 15;
                }
                break;
            }
            case -140869031:
                if (method.equals(decryptString(419089768 - (android.os.Process.myPid() >> 22),
                        (byte) (-1 - MotionEvent.axisFromString("")),
                        -677155113 - (ViewConfiguration.getPressedStateDuration() >> 16), (short) Color.red(0),
                        (byte) KeyEvent.getModifierMetaStateMask() - 72).intern())) {
                    index = 17;
                }
                break;
            case 205499235:
                if (method.equals(decodeString("", 21 - KeyEvent.normalizeMetaState(0)).intern())) {
                    index = 12;
                }
                break;
            case 236043435:
                if (method.equals(decodeString("", 10 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
                    index = 5;
                }
                break;
            case 770797430:
                if (method.equals(decodeString("", 19 - TextUtils.getCapsMode("", 0, 0)).intern())) {
                    index = 2;
                }
                break;
            case 779164621:
                if (method.equals(decodeString("", 18 - (ViewConfiguration.getEdgeSlop() >> 16)).intern())) {
                    index = 18;
                }
                break;
            case 1308044955: {
                int firstChar = 419089780 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                byte xorKey = (byte) (android.os.Process.myTid() >> 22);
                float minVolume = AudioTrack.getMinVolume();
                int offset = -677155186 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                short delta = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                if (method.equals(decryptString(firstChar, xorKey, offset, delta,
                        -81 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)).intern())) {
                    index = 7;
                }
                break;
            }
            case 1396624783: {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                if (method.equals(decodeString("",
                        12 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern())) {
                    index = 6;
                }
                break;
            }
            case 1924460979:
                if (method.equals(decodeString("", 17 - TextUtils.getTrimmedLength("")).intern())) {
                    index = 20;
                }
                break;
            case 1964255575:
                if (method.equals(decryptString(419089768 - (ViewConfiguration.getEdgeSlop() >> 16),
                        (byte) (android.os.Process.myPid() >> 22),
                        KeyEvent.keyCodeFromString("") - 677155164,
                        (short) (-1 - android.os.Process.getGidForName("")),
                        Color.blue(0) - 70).intern())) {
                    index = 11;
                }
                break;
            case 2056496294: {
                int firstChar = Gravity.getAbsoluteGravity(0, 0) + 419089780;
                byte xorKey = (byte) View.MeasureSpec.getMode(0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (method.equals(decryptString(firstChar, xorKey,
                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 677155145,
                        (short) ExpandableListView.getPackedPositionType(0L),
                        KeyEvent.keyCodeFromString("") - 75).intern())) {
                    index = 14;
                }
                break;
            }
            default:
                break;
        }
        // Even indices mostly read and odd ones mostly write, but the real pairing is per case.
        // Write commands break out and fall through to the null return.
        switch (index) {
            case 0:
                return getAdUrl();
            case 1:
                setAdUrl(getArg(args, 0, String.class));
                break;
            case 2:
                // adInfo is exposed as its numeric value, and an unset adInfo reads back as null
                // instead of throwing.
                return getAdInfo() != null ? getAdInfo().getValue() : null;
            case 3:
                // The script passes an Integer, and AdInfo.fromValue turns it back into the
                // enum-like value that toJson later writes out with getValue.
                setAdInfo(AdInfo.fromValue(getArg(args, 0, Integer.class)));
                break;
            case 4:
                return getCampaignId();
            case 5:
                setCampaignId(getArg(args, 0, String.class));
                break;
            case 6:
                return getSourceUrl();
            case 7:
                setSourceUrl(getArg(args, 0, String.class));
                break;
            case 8:
                return getTags();
            case 9:
                addTag(getArg(args, 0, String.class));
                break;
            case 10:
                // Elements are merged one by one through addTag, so an incoming list such as ["a",
                // "", "a"] adds only "a".
                addTags(getArg(args, 0, List.class));
                break;
            case 11:
                return getStoredAdUrl();
            case 12:
                putAdUrl(getArg(args, 0, String.class));
                break;
            case 13:
                return getStoredCampaignId();
            case 14:
                putCampaignId(getArg(args, 0, String.class));
                break;
            case 15:
                return getStoredSourceUrl();
            case 16:
                putSourceUrl(getArg(args, 0, String.class));
                break;
            case 17:
                return getStoredTags();
            case 18:
                putTagsJson(getArg(args, 0, String.class));
                break;
            case 19:
                return getExtras();
            case 20:
                return hasValues();
            case 21:
                return toJson();
            default:
                break;
        }
        // Reached by every setter and adder, and by any unknown method name.
        return null;
    }

    private String getCampaignId() {
        return campaignId;
    }

    private void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    private String getSourceUrl() {
        return sourceUrl;
    }

    private void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Returns the live internal list, not a copy, so changes made by the caller affect hasValues
     * and toJson.
     */
    private List<String> getTags() {
        return tags;
    }

    private void addTag(String tag) {
        // Skips null and empty tags and any tag already present. For example, adding "x" twice
        // leaves one "x".
        if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    private void addTags(List<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
    }

    private JSONObject getExtras() {
        return extras;
    }

    private AdInfo getAdInfo() {
        return adInfo;
    }

    private void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    private String getAdUrl() {
        return adUrl;
    }

    private void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    private String getStoredCampaignId() {
        // optString returns an empty string rather than null when the key is absent, so callers
        // cannot tell "unset" from "set to empty".
        return extras.optString(JsonKeys.CAMPAIGN_ID);
    }

    private void putCampaignId(String campaignId) {
        try {
            // With org.json, putting a null value removes the key. A JSONException leaves extras
            // unchanged and is swallowed, so the caller gets no error signal.
            extras.put(JsonKeys.CAMPAIGN_ID, campaignId);
        } catch (JSONException e) {
            // ignore
        }
    }

    private String getStoredAdUrl() {
        return extras.optString(JsonKeys.AD_URL);
    }

    private void putAdUrl(String adUrl) {
        try {
            extras.put(JsonKeys.AD_URL, adUrl);
        } catch (JSONException e) {
            // ignore
        }
    }

    private String getStoredSourceUrl() {
        return extras.optString(JsonKeys.SOURCE_URL);
    }

    private void putSourceUrl(String sourceUrl) {
        try {
            extras.put(JsonKeys.SOURCE_URL, sourceUrl);
        } catch (JSONException e) {
            // ignore
        }
    }

    private String getStoredTags() {
        // Tags are stored here as a single JSON string supplied by the caller, not parsed into a
        // list, so this returns that text as it was stored.
        return extras.optString(JsonKeys.TAGS);
    }

    private void putTagsJson(String tagsJson) {
        try {
            extras.put(JsonKeys.TAGS, tagsJson);
        } catch (JSONException e) {
            // ignore
        }
    }

    // True when any of the values has been set
    private Object hasValues() {
        // Only the plain fields count: adInfo and extras are ignored, so an object with only
        // extras set reports false. For example, a single tag with every string empty still gives
        // true.
        return !(TextUtils.isEmpty(adUrl) && TextUtils.isEmpty(campaignId) && TextUtils.isEmpty(sourceUrl) && tags.size() <= 0);
    }

    private JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // The ad URL and ad info are written only as a pair; if either is null, both are left
            // out.
            if (adUrl != null && adInfo != null) {
                result.putOpt(JsonKeys.AD_URL, adUrl);
                result.putOpt(JsonKeys.AD_INFO, adInfo.getValue());
            }
            // putOpt skips null values, so an unset campaignId or sourceUrl produces no key at
            // all.
            result.putOpt(JsonKeys.CAMPAIGN_ID, campaignId);
            result.putOpt(JsonKeys.SOURCE_URL, sourceUrl);
            // Tags become a real JSON array, but only when there is at least one, so an empty list
            // adds no key.
            if (tags.size() > 0) {
                result.putOpt(JsonKeys.TAGS, new JSONArray(tags));
            }
            if (extras.length() > 0) {
                // Extras are nested as their serialized string, not as a JSON object, so readers
                // must parse this value again.
                result.putOpt(JsonKeys.EXTRAS, extras.toString());
            }
        } catch (JSONException e) {
            // ignore
        }
        return result;
    }

    // Decodes a string whose characters are stored as deltas in the data tables
    private static String decryptString(int keyByte, byte keyChar, int keyLength, short key, int keyIndex) {
        String result;
        // All decryptString calls share the static DecodeStateN fields, so the lock keeps
        // concurrent decodes from overwriting each other's position and previous character.
        synchronized (DecodeStateN.lock) {
            StringBuilder sb = new StringBuilder();
            // A computed length of exactly -1 is a signal to read the real length from the table
            // entry at keyOffset + keyLength instead.
            int length = keyIndex + lenBias;
            boolean lengthFromData = length == -1;
            if (lengthFromData) {
                if (byteData != null) {
                    length = (byte) (byteData[keyOffset + keyLength] + lenBias);
                } else {
                    length = (short) (shortData[keyOffset + keyLength] + lenBias);
                }
            }
            if (length > 0) {
                // Reading starts at the last delta and walks backwards. When the length came from
                // the table, the start moves up by one so it skips past that length entry.
                DecodeStateN.position = keyLength + length - 2 + keyOffset + (lengthFromData ? 1 : 0);
                DecodeStateN.key = keyChar;
                // Only the first character is taken directly from keyByte; every later one is
                // built from the one before it.
                sb.append(DecodeStateN.current = (char) (keyByte + charBias));
                DecodeStateN.previous = DecodeStateN.current;
                DecodeStateN.index = 1;
                while (DecodeStateN.index < length) {
                    if (byteData != null) {
                        byte value = byteData[DecodeStateN.position--];
                        // Each character is the previous one plus (table value + key) XOR keyChar,
                        // so an error in one entry shifts every character after it. For length 3,
                        // the entries at the start position and the one below it give characters
                        // two and three.
                        DecodeStateN.current = (char) (DecodeStateN.previous + ((byte) (value + key) ^ DecodeStateN.key));
                    } else {
                        short value = shortData[DecodeStateN.position--];
                        DecodeStateN.current = (char) (DecodeStateN.previous + ((short) (value + key) ^ DecodeStateN.key));
                    }
                    sb.append(DecodeStateN.current);
                    DecodeStateN.previous = DecodeStateN.current;
                    DecodeStateN.index++;
                }
            }
            // A length of zero or less skips the loop and yields an empty string.
            result = sb.toString();
        }
        return result;
    }

    // Decodes pairs of characters with a 16-round TEA-style cipher
    private static String decodeString(String inputString, int length) {
        // The shared DecodeStateL index forces decodes to run one at a time.
        synchronized (DecodeStateL.lock) {
            char[] strArray = inputString != null ? inputString.toCharArray() : null;
            char[] cArr = new char[strArray.length];
            DecodeStateL.index = 0;
            char[] target = new char[2];
            // Each step consumes two input characters, so the input must have an even length or
            // index + 1 runs past the end.
            while (DecodeStateL.index < strArray.length) {
                target[0] = strArray[DecodeStateL.index];
                target[1] = strArray[DecodeStateL.index + 1];
                // The running sum starts high and falls by a fixed step each round, so it goes
                // through sixteen values over the rounds of one pair.
                int sum = 58224;
                for (int i = 0; i < 16; i++) {
                    // The second character is unmixed before the first because each half depends
                    // on the other's current value; swapping these two lines would change the
                    // output.
                    target[1] -= ((target[0] << 4) + keyR) ^ (target[0] + sum) ^ ((target[0] >>> 5) + keyS);
                    target[0] -= ((target[1] << 4) + keyP) ^ (target[1] + sum) ^ ((target[1] >>> 5) + keyQ);
                    sum -= 40503;
                }
                cArr[DecodeStateL.index] = target[0];
                cArr[DecodeStateL.index + 1] = target[1];
                DecodeStateL.index += 2;
            }
            // Only the first length characters are kept, so length must not exceed the number of
            // decoded characters.
            return new String(cArr, 0, length);
        }
    }
}
