/*
 * Exposes a fixed set of calls into the imported com.qq.e ad SDK (GDTAdSdk, APPStatus,
 * RewardVideoAD, UnifiedInterstitialAD, LiteAbstractAD) as named BidFunction objects, and resolves
 * names to that SDK's classes. Every function key and class name is built at runtime by one of two
 * private static decoders instead of appearing as a literal. getFunctions maps each decoded key to
 * a BidFunction whose invoke casts the first list element and passes it to a package-level fetch
 * method, which delegates to a private get method that makes the SDK call. findClass narrows its
 * input by String.hashCode, confirms it with equals against a decoded name, and then maps the
 * resulting index to a Class. The fetch, get and lookup methods also update the static counters
 * flowCounter and flowToggle, and the decoders serialize on DigraphState.lock and
 * RotationState.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.DialogActivity;
import com.qq.e.ads.LandscapeADActivity;
import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.PortraitADActivity;
import com.qq.e.ads.RewardvideoLandscapeADActivity;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.IGDTAdManager;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.ACTD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GdtClassResolver extends BidProviderBase {
    /**
     * Side length of the square grid that decodeDigraphs lays its table over; with 7, a character
     * code c sits at row c / 7 and column c % 7.
     */
    private static char tableWidth = 7;
    /**
     * Shared counter written by most methods as (some counter + constant) % 128, so it stays in
     * 0..127; it is read back by findClass to choose between two indices in three cases.
     */
    private static int flowCounter;
    /**
     * Partner counter to flowCounter, updated in the same way; the two are written without
     * synchronization from any thread that calls these methods.
     */
    private static int flowToggle = 1;
    /**
     * Lookup table read by decodeDigraphs at row * tableWidth + column positions.
     */
    private static char[] decodeTable = {};
    /**
     * Amount subtracted from every character in decodeRotated after the per-call shift is added.
     */
    private static int charOffset = 188;

    /**
     * Hands the provider name to BidProviderBase unchanged; this class keeps no instance state of
     * its own.
     */
    public GdtClassResolver(String classProviderName) {
        super(classProviderName);
    }

    // Decodes a string stored as character pairs looked up in the decode table.
    private static String decodeDigraphs(byte offset, int length, String encoded) {
        // A null input gives a null array, so any read of source below would throw a
        // NullPointerException.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The loop index and pair values live in shared static fields of DigraphState, so the lock
        // keeps two threads from overwriting each other's position mid-decode.
        synchronized (DigraphState.lock) {
            char[] table = decodeTable;
            char width = tableWidth;
            char[] decoded = new char[length];
            // With an odd length the final character has no partner, so it is decoded alone by
            // subtracting the offset and the pair loop then covers only the even prefix; length 5
            // decodes index 4 here and pairs 0-1 and 2-3 below.
            if (length % 2 != 0) {
                length--;
                decoded[length] = (char) (source[length] - offset);
            }
            // A length of 0 or 1 skips the pair loop entirely, leaving only the single-character
            // result from the step above (or an empty string).
            if (length > 1) {
                DigraphState.index = 0;
                while (DigraphState.index < length) {
                    DigraphState.first = source[DigraphState.index];
                    DigraphState.second = source[DigraphState.index + 1];
                    // Two identical characters cannot be placed as distinct grid cells, so both
                    // are decoded by plain subtraction of the offset instead of a table lookup.
                    if (DigraphState.first == DigraphState.second) {
                        decoded[DigraphState.index] = (char) (DigraphState.first - offset);
                        decoded[DigraphState.index + 1] = (char) (DigraphState.second - offset);
                    } else {
                        // Each character code is split into a row and column of the width-by-width
                        // grid; with width 7, code 10 gives row 1 column 3 and code 12 gives row 1
                        // column 5.
                        DigraphState.firstRow = DigraphState.first / width;
                        DigraphState.firstColumn = DigraphState.first % width;
                        DigraphState.secondRow = DigraphState.second / width;
                        DigraphState.secondColumn = DigraphState.second % width;
                        // Same column: each character moves up one row, wrapping from row 0 to row
                        // width - 1; adding width - 1 before % keeps the value non-negative.
                        if (DigraphState.firstColumn == DigraphState.secondColumn) {
                            DigraphState.firstRow = (DigraphState.firstRow + width - 1) % width;
                            DigraphState.secondRow = (DigraphState.secondRow + width - 1) % width;
                            int firstPosition = DigraphState.firstRow * width + DigraphState.firstColumn;
                            int secondPosition = DigraphState.secondRow * width + DigraphState.secondColumn;
                            decoded[DigraphState.index] = table[firstPosition];
                            decoded[DigraphState.index + 1] = table[secondPosition];
                        } else if (DigraphState.firstRow == DigraphState.secondRow) {
                            DigraphState.firstColumn = (DigraphState.firstColumn + width - 1) % width;
                            DigraphState.secondColumn = (DigraphState.secondColumn + width - 1) % width;
                            int firstPosition = DigraphState.firstRow * width + DigraphState.firstColumn;
                            int secondPosition = DigraphState.secondRow * width + DigraphState.secondColumn;
                            decoded[DigraphState.index] = table[firstPosition];
                            decoded[DigraphState.index + 1] = table[secondPosition];
                        } else {
                            int firstPosition = DigraphState.firstRow * width + DigraphState.secondColumn;
                            int secondPosition = DigraphState.secondRow * width + DigraphState.firstColumn;
                            decoded[DigraphState.index] = table[firstPosition];
                            decoded[DigraphState.index + 1] = table[secondPosition];
                        }
                    }
                    // Advances by whole pairs; the bound is the even length fixed above, so index
                    // + 1 never passes the last paired character.
                    DigraphState.index += 2;
                }
            }
            result = new String(decoded);
        }
        return result;
    }

    // Decodes a string by shifting, rotating and optionally reversing its characters.
    private static String decodeRotated(boolean reverse, int rotation, String encoded, int length, int shift) {
        // As in decodeDigraphs, a null input leaves source null and the first read in the loop
        // would throw.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // RotationState holds the loop index, current character and rotation in static fields, so
        // the lock prevents concurrent decodes from sharing them.
        synchronized (RotationState.lock) {
            char[] decoded = new char[length];
            RotationState.index = 0;
            // Each character is mapped by adding shift and then subtracting charOffset; with shift
            // 290 and charOffset 188 the net change is +102, wrapping within the 16-bit char
            // range.
            while (RotationState.index < length) {
                RotationState.current = source[RotationState.index];
                decoded[RotationState.index] = (char) (RotationState.current + shift);
                decoded[RotationState.index] -= charOffset;
                RotationState.index++;
            }
            // Rotates the decoded array left by rotation places: for "abcde" with rotation 2 the
            // result is "cdeab". A rotation larger than length gives a negative copy length and
            // arraycopy throws IndexOutOfBoundsException.
            if (rotation > 0) {
                RotationState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // Moves the first rotation characters to the tail; it reads from the copy because
                // decoded is being overwritten in place.
                System.arraycopy(copy, 0, decoded, length - RotationState.rotation, RotationState.rotation);
                // Moves the remaining characters to the front; together with the previous copy
                // every slot of decoded is refilled exactly once.
                System.arraycopy(copy, RotationState.rotation, decoded, 0, length - RotationState.rotation);
            }
            // Reversal runs after rotation, so "abcde" with rotation 2 and reverse set ends as
            // "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                RotationState.index = 0;
                while (RotationState.index < length) {
                    reversed[RotationState.index] = decoded[length - RotationState.index - 1];
                    RotationState.index++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        return result;
    }

    /**
     * Returns the SDK's ad manager through getAdManager; the arithmetic around the call only
     * rewrites flowCounter from flowToggle and does not affect the result.
     */
    static IGDTAdManager fetchAdManager() {
        int i = flowToggle + 85;
        flowCounter = i % 128;
        int i2 = i % 2;
        IGDTAdManager manager = getAdManager();
        int i3 = flowToggle + 55;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return manager;
    }

    /**
     * Returns the application id from the given APPStatus via getAppId, updating flowToggle from
     * flowCounter around the call.
     */
    static String fetchAppId(APPStatus aPPStatus) {
        int i = flowCounter + 121;
        flowToggle = i % 128;
        int i2 = i % 2;
        String appId = getAppId(aPPStatus);
        int i3 = flowCounter + 31;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        return appId;
    }

    /**
     * Returns the extension map of a RewardVideoAD via getExts; the map comes straight from the
     * SDK object and is not copied here.
     */
    static Map fetchExts(RewardVideoAD rewardVideoAD) {
        int i = flowToggle + 61;
        flowCounter = i % 128;
        int i2 = i % 2;
        Map<String, String> map = getExts(rewardVideoAD);
        int i3 = flowToggle + 37;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 61 / 0;
        }
        return map;
    }

    /**
     * Returns the reward ad type reported by a RewardVideoAD via getRewardAdType.
     */
    static int fetchRewardAdType(RewardVideoAD rewardVideoAD) {
        int i = flowToggle + 103;
        flowCounter = i % 128;
        boolean odd = i % 2 != 0;
        int rewardAdType = getRewardAdType(rewardVideoAD);
        if (odd) {
            int i2 = 91 / 0;
        }
        return rewardAdType;
    }

    /**
     * Returns the extension map of a UnifiedInterstitialAD via getExt.
     */
    static Map fetchExt(UnifiedInterstitialAD unifiedInterstitialAD) {
        int i = flowToggle + 117;
        flowCounter = i % 128;
        boolean odd = i % 2 != 0;
        Map map = getExt(unifiedInterstitialAD);
        if (odd) {
            int i2 = 47 / 0;
        }
        return map;
    }

    /**
     * Returns the extra-info map of any LiteAbstractAD via getExtraInfo.
     */
    static Map fetchExtraInfo(LiteAbstractAD liteAbstractAD) {
        int i = flowCounter + 5;
        flowToggle = i % 128;
        int i2 = i % 2;
        Map<String, Object> map = getExtraInfo(liteAbstractAD);
        int i3 = flowToggle + 35;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 27 / 0;
        }
        return map;
    }

    /**
     * Builds a new map on every call, so callers each get their own instance; keys are decoded
     * names, interned so that equal keys share one String object.
     */
    @Override // BidProviderBase
    final Map<String, BidFunction> getFunctions() {
        Map<String, BidFunction> map = new HashMap<>();
        // The offset and length arguments come from platform calls combined with constants;
        // Color.argb(0, 0, 0, 0) is 0, so the offset here is 97.
        map.put(decodeDigraphs((byte) (97 - Color.argb(0, 0, 0, 0)), 13 - ExpandableListView.getPackedPositionChild(0),
                "").intern(), new BidFunction() {
            @Override // BidFunction
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return fetchAdManager();
            }
        });
        // The sign of the uptime (-1, 0 or 1) is subtracted from 75 to form this key's offset.
        long uptimeMillis = SystemClock.uptimeMillis();
        map.put(decodeDigraphs((byte) (75 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                8 - (ViewConfiguration.getWindowTouchSlop() >> 8), "").intern(),
                new BidFunction() {
                    @Override // BidFunction
                    public final Object invoke(List<Object> list, BidContext bidContext) {
                        // Expects an APPStatus at index 0 of the argument list; an empty list
                        // throws IndexOutOfBoundsException and another type throws
                        // ClassCastException.
                        return fetchAppId((APPStatus) list.get(0));
                    }
                });
        // PointF.length(0, 0) is 0, so the comparison yields 0 and the offset for this key is 59.
        float length = PointF.length(0.0f, 0.0f);
        map.put(decodeDigraphs((byte) ((length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 59),
                12 - (ViewConfiguration.getEdgeSlop() >> 16), "").intern(),
                new BidFunction() {
                    @Override // BidFunction
                    public final Object invoke(List<Object> list, BidContext bidContext) {
                        // Accepts any LiteAbstractAD at index 0, so one key serves every ad type
                        // that extends it.
                        return fetchExtraInfo((LiteAbstractAD) list.get(0));
                    }
                });
        // This key uses the rotation decoder, with rotation, length and shift each derived from a
        // platform call plus a constant.
        map.put(decodeRotated(false, 11 + (ViewConfiguration.getFadingEdgeLength() >> 16), "",
                (byte) KeyEvent.getModifierMetaStateMask() + 16,
                289 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern(),
                new BidFunction() {
                    @Override // BidFunction
                    public final Object invoke(List<Object> list, BidContext bidContext) {
                        // Casts index 0 to RewardVideoAD; the same cast is used by the next
                        // function, which reads the extension map instead of the ad type.
                        return fetchRewardAdType((RewardVideoAD) list.get(0));
                    }
                });
        map.put(decodeDigraphs((byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 58), 14 - MotionEvent.axisFromString(""),
                "").intern(),
                new BidFunction() {
                    @Override // BidFunction
                    public final Object invoke(List<Object> list, BidContext bidContext) {
                        return fetchExts((RewardVideoAD) list.get(0));
                    }
                });
        // Decoded with reversal enabled; TextUtils.indexOf on an empty string finds nothing and
        // returns -1, giving a length of 18 and a shift of 292.
        map.put(decodeRotated(true, 9 - (ViewConfiguration.getScrollDefaultDelay() >> 16), "",
                TextUtils.indexOf("", '0', 0) + 19, TextUtils.indexOf("", "", 0, 0) + 293).intern(),
                new BidFunction() {
                    @Override // BidFunction
                    public final Object invoke(List<Object> list, BidContext bidContext) {
                        // Expects a UnifiedInterstitialAD at index 0 and returns its extension
                        // map.
                        return fetchExt((UnifiedInterstitialAD) list.get(0));
                    }
                });
        // The map is complete before this counter update, which only rewrites flowCounter.
        int i = flowToggle + 91;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            int i2 = 90 / 0;
        }
        return map;
    }

    /**
     * Reads the manager from GDTAdSdk.getGDTAdManger; this is the one place the SDK's static
     * accessor is called, and fetchAdManager reaches it only through here.
     */
    private static IGDTAdManager getAdManager() {
        int i = flowToggle + 121;
        flowCounter = i % 128;
        int i2 = i % 2;
        IGDTAdManager gdtAdManger = GDTAdSdk.getGDTAdManger();
        int i3 = flowToggle + 83;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 45 / 0;
        }
        return gdtAdManger;
    }

    /**
     * Calls getAPPID on the given status object; a null argument throws NullPointerException
     * before any counter update after the call.
     */
    private static String getAppId(APPStatus aPPStatus) {
        int i = flowCounter + 45;
        flowToggle = i % 128;
        int i2 = i % 2;
        String appid = aPPStatus.getAPPID();
        int i3 = flowToggle + 109;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return appid;
    }

    /**
     * Returns the raw map from LiteAbstractAD.getExtraInfo, typed as Map<String, Object> without a
     * checked conversion.
     */
    private static Map<String, Object> getExtraInfo(LiteAbstractAD liteAbstractAD) {
        int i = flowToggle + 31;
        flowCounter = i % 128;
        int i2 = i % 2;
        Map extraInfo = liteAbstractAD.getExtraInfo();
        int i3 = flowToggle + 81;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return extraInfo;
    }

    /**
     * Returns the raw map from UnifiedInterstitialAD.getExt; the return type is left
     * unparameterized.
     */
    private static Map getExt(UnifiedInterstitialAD unifiedInterstitialAD) {
        int i = flowCounter + 59;
        flowToggle = i % 128;
        int i2 = i % 2;
        Map ext = unifiedInterstitialAD.getExt();
        int i3 = flowCounter + 87;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        return ext;
    }

    /**
     * Returns RewardVideoAD.getExts as Map<String, String> through an unchecked assignment, so
     * mismatched entry types would only fail when a caller reads them.
     */
    private static Map<String, String> getExts(RewardVideoAD rewardVideoAD) {
        int i = flowCounter + 105;
        flowToggle = i % 128;
        boolean even = i % 2 == 0;
        Map exts = rewardVideoAD.getExts();
        if (even) {
            int i2 = 82 / 0;
        }
        int i3 = flowCounter + 85;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        return exts;
    }

    /**
     * Returns the integer from RewardVideoAD.getRewardAdType unchanged.
     */
    private static int getRewardAdType(RewardVideoAD rewardVideoAD) {
        int i = flowCounter + 103;
        flowToggle = i % 128;
        int i2 = i % 2;
        int rewardAdType = rewardVideoAD.getRewardAdType();
        int i3 = flowCounter + 115;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        return rewardAdType;
    }

    /**
     * Reports the version string from SDKStatus.getIntegrationSDKVersion, updating flowToggle
     * around the call.
     */
    @Override
    public final String getSdkVersion() {
        int i = flowCounter + 33;
        flowToggle = i % 128;
        int i2 = i % 2;
        String integrationSDKVersion = SDKStatus.getIntegrationSDKVersion();
        int i3 = flowCounter + 81;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        return integrationSDKVersion;
    }

    /**
     * Returns null for any name with no match, so callers must handle an absent class; a null name
     * throws NullPointerException at hashCode.
     */
    @Override // com.ironsource.adqualitysdk.sdk.bridge.BidProviderBase
    final Class findClass(String str) {
        int i = flowToggle + 65;
        flowCounter = i % 128;
        int classIndex = -1;
        // The hash only selects a candidate case; each case still compares the full string with
        // equals, so a different name with the same hash falls through with classIndex left at -1.
        int hashCode = str.hashCode();
        if (i % 2 != 0) {
            // always throws a NullPointerException
            ((GdtClassResolver) null).superHashCode();
        }
        // Each case decodes its expected name only when the hash matches, so at most one name is
        // decoded per lookup.
        switch (hashCode) {
            // A match here sets index 5, which the second switch maps to LandscapeADActivity.
            case -1950656211:
                if (str.equals(decodeRotated(false, TextUtils.getOffsetAfter("", 0) + 6, "",
                        -16777197 - Color.rgb(0, 0, 0), 287 - Gravity.getAbsoluteGravity(0, 0)).intern())) {
                    classIndex = 5;
                }
                break;
            case -1537668511: {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (str.equals(decodeRotated(true, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 6, "",
                        21 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                        288 - (android.os.Process.myTid() >> 22)).intern())) {
                    classIndex = 13;
                }
                break;
            }
            // A match sets index 9, returned as RewardvideoLandscapeADActivity.
            case -1192770783:
                if (str.equals(decodeDigraphs((byte) (Color.blue(0) + 22), 29 - TextUtils.lastIndexOf("", '0', 0),
                        "").intern())) {
                    classIndex = 9;
                }
                break;
            case -1125491209: {
                byte offset = (byte) (99 - View.MeasureSpec.getSize(0));
                float complexToFloat = TypedValue.complexToFloat(0);
                if (str.equals(decodeDigraphs(offset,
                        (complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1) + 10, "").intern())) {
                    classIndex = 25;
                }
                break;
            }
            case -1040623465: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                if (str.equals(decodeDigraphs((byte) (110 - (currentThreadTimeMillis < -1L ? -1
                        : currentThreadTimeMillis == -1L ? 0 : 1)),
                        14 - (ViewConfiguration.getScrollDefaultDelay() >> 16), "").intern())) {
                    classIndex = 3;
                }
                break;
            }
            case -839956733: {
                byte offset = (byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 125);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                if (str.equals(decodeDigraphs(offset,
                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 16, "").intern())) {
                    // The counter update happens only on a successful match and does not change
                    // the index chosen.
                    int i2 = flowToggle + 33;
                    flowCounter = i2 % 128;
                    int i3 = i2 % 2;
                    classIndex = 18;
                }
                break;
            }
            case -570955421: {
                float complexToFloat = TypedValue.complexToFloat(0);
                if (str.equals(decodeRotated(true,
                        (complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1) + 3, "",
                        21 - TextUtils.getTrimmedLength(""),
                        286 - MotionEvent.axisFromString("")).intern())) {
                    int i2 = flowCounter + 83;
                    flowToggle = i2 % 128;
                    // The index depends on the counter: when flowCounter + 83 is even it is 13
                    // (UnifiedInterstitialAD), otherwise 16 (RewardVideoADListener).
                    classIndex = i2 % 2 == 0 ? 13 : 16;
                }
                break;
            }
            case -427681737: {
                byte offset = (byte) (104 - TextUtils.getOffsetBefore("", 0));
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                if (str.equals(decodeDigraphs(offset,
                        6 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                        "").intern())) {
                    int i2 = flowCounter + 1;
                    flowToggle = i2 % 128;
                    // When flowCounter + 1 is even the index is 25 (ADListener), otherwise 20
                    // (ADEvent).
                    classIndex = i2 % 2 == 0 ? 25 : 20;
                }
                break;
            }
            case -358530385:
                if (str.equals(decodeDigraphs((byte) (29 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                        View.combineMeasuredStates(0, 0) + 12, "").intern())) {
                    classIndex = 17;
                }
                break;
            case -311779863:
                if (str.equals(decodeRotated(true, 17 - View.combineMeasuredStates(0, 0), "",
                        43 - ExpandableListView.getPackedPositionGroup(0L),
                        (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 285).intern())) {
                    classIndex = 10;
                }
                break;
            case -301299368:
                if (str.equals(decodeRotated(true, View.MeasureSpec.makeMeasureSpec(0, 0) + 9, "",
                        17 - Color.green(0), MotionEvent.axisFromString("") + 287).intern())) {
                    classIndex = 22;
                }
                break;
            case -287046183: {
                int rotation = Gravity.getAbsoluteGravity(0, 0) + 11;
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                if (str.equals(decodeRotated(false, rotation, "",
                        30 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                        290 - View.MeasureSpec.getSize(0)).intern())) {
                    classIndex = 11;
                }
                break;
            }
            case -207731435:
                if (str.equals(decodeRotated(false, 3 - (ViewConfiguration.getPressedStateDuration() >> 16), "",
                        30 - android.os.Process.getGidForName(""),
                        View.combineMeasuredStates(0, 0) + 283).intern())) {
                    classIndex = 8;
                }
                break;
            case 2003474:
                if (str.equals(decodeDigraphs((byte) (Drawable.resolveOpacity(0, 0) + 27),
                        4 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), "").intern())) {
                    classIndex = 23;
                }
                break;
            case 167349330: {
                float length = PointF.length(0.0f, 0.0f);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                if (str.equals(decodeDigraphs((byte) ((length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 2),
                        9 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                        "").intern())) {
                    classIndex = 1;
                }
                break;
            }
            case 555831221:
                // A match sets index 19, which maps to UnifiedBannerADListener.
                if (str.equals(decodeDigraphs((byte) ((ViewConfiguration.getTouchSlop() >> 8) + 82),
                        -16777193 - Color.rgb(0, 0, 0), "").intern())) {
                    int i2 = flowToggle + 115;
                    flowCounter = i2 % 128;
                    int i3 = i2 % 2;
                    classIndex = 19;
                }
                break;
            case 796884557: {
                int rotation = (ViewConfiguration.getJumpTapTimeout() >> 16) + 16;
                int length = (ViewConfiguration.getEdgeSlop() >> 16) + 18;
                float maxVolume = AudioTrack.getMaxVolume();
                if (str.equals(decodeRotated(true, rotation, "", length,
                        (maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1) + 288).intern())) {
                    classIndex = 7;
                }
                break;
            }
            case 814717722:
                if (str.equals(decodeDigraphs((byte) (57 - (ViewConfiguration.getTouchSlop() >> 8)),
                        Color.argb(0, 0, 0, 0) + 23, "").intern())) {
                    classIndex = 2;
                }
                break;
            case 937653587:
                if (str.equals(decodeRotated(false, 9 - (android.os.Process.myPid() >> 22), "",
                        Color.argb(0, 0, 0, 0) + 9, (KeyEvent.getMaxKeyCode() >> 16) + 284).intern())) {
                    classIndex = 21;
                }
                break;
            case 1265986405:
                if (str.equals(decodeRotated(false, 19 - (android.os.Process.myPid() >> 22), "",
                        (ViewConfiguration.getScrollBarSize() >> 8) + 32, Color.red(0) + 282).intern())) {
                    classIndex = 6;
                }
                break;
            case 1305853839:
                if (str.equals(decodeRotated(true, 4 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), "",
                        13 - View.MeasureSpec.getSize(0),
                        284 - (ViewConfiguration.getTapTimeout() >> 16)).intern())) {
                    int i2 = flowToggle + 21;
                    flowCounter = i2 % 128;
                    int i3 = i2 % 2;
                    classIndex = 15;
                }
                break;
            case 1336889139:
                if (str.equals(decodeRotated(false, KeyEvent.normalizeMetaState(0) + 6, "",
                        14 - (ViewConfiguration.getTouchSlop() >> 8),
                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 284).intern())) {
                    classIndex = 24;
                }
                break;
            case 1773421109:
                if (str.equals(decodeDigraphs((byte) (103 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                        View.resolveSize(0, 0) + 29, "").intern())) {
                    int i2 = flowCounter + 109;
                    flowToggle = i2 % 128;
                    // When flowCounter + 109 is even the index is 21 (APPStatus), otherwise 14
                    // (UnifiedInterstitialADListener).
                    classIndex = i2 % 2 == 0 ? 21 : 14;
                }
                break;
            case 1874129984:
                if (str.equals(decodeDigraphs((byte) (MotionEvent.axisFromString("") + 108),
                        Color.rgb(0, 0, 0) + 16777224, "").intern())) {
                    // Index 0 maps to GDTAdSdk, the SDK's entry class that getAdManager also uses.
                    classIndex = 0;
                }
                break;
            case 1958130193: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                float length = PointF.length(0.0f, 0.0f);
                float maxVolume = AudioTrack.getMaxVolume();
                if (str.equals(decodeRotated(true,
                        28 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), "",
                        (length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 42,
                        287 - (maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1)).intern())) {
                    classIndex = 12;
                }
                break;
            }
            case 2111488863:
                if (str.equals(decodeDigraphs((byte) (ExpandableListView.getPackedPositionChild(0L) + 26),
                        (ViewConfiguration.getTapTimeout() >> 16) + 27, "").intern())) {
                    classIndex = 4;
                }
                break;
        }
        // Index-to-class table; several pairs of indices share one class, so two different names
        // resolve to the same activity class.
        switch (classIndex) {
            case 0:
                return GDTAdSdk.class;
            case 1:
            // Indices 1 and 2 both come from distinct name matches and both resolve to ADActivity.
            case 2:
                return ADActivity.class;
            case 3:
            case 4:
                return DialogActivity.class;
            case 5:
            case 6:
                return LandscapeADActivity.class;
            case 7:
            case 8:
                return PortraitADActivity.class;
            case 9:
            case 10:
                return RewardvideoLandscapeADActivity.class;
            case 11:
            case 12:
                return RewardvideoPortraitADActivity.class;
            case 13:
                return UnifiedInterstitialAD.class;
            case 14:
                return UnifiedInterstitialADListener.class;
            case 15:
                return RewardVideoAD.class;
            case 16:
                return RewardVideoADListener.class;
            case 17:
                return LoadAdParams.class;
            case 18:
                return UnifiedBannerView.class;
            case 19:
                return UnifiedBannerADListener.class;
            case 20:
                return ADEvent.class;
            case 21:
                return APPStatus.class;
            case 22:
                // Index 22 resolves to the nested ADListenerAdapter type of RewardVideoAD.
                return RewardVideoAD.ADListenerAdapter.class;
            case 23:
                return ACTD.class;
            case 24:
                return LiteAbstractAD.class;
            case 25:
                return ADListener.class;
            // Reached when no hash case matched or the equals check failed, leaving classIndex at
            // -1.
            default:
                return null;
        }
    }

    /**
     * Returns Object's identity-based hash through the superclass, bypassing any override in this
     * class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
