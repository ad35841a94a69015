/*
 * Exposes a set of Amazon ad SDK getters and classes to a bridge layer through two lookups keyed
 * by strings that decodeString builds at runtime from one shared character table. getFunctions
 * maps each decoded name to a BidFunction that casts entries of its argument list to the SDK type
 * it needs and calls a private static delegate. findClass turns a decoded name back into an SDK
 * class or one of the adapter's own wrapper classes. The two wrappers, BidFetchMap and
 * BidExecutor, stand in for a HashMap of fetch managers and a ThreadPoolExecutor; each put or
 * execute is passed to reportCall with the BidContext captured when the wrapper was built, and
 * only then runs normally. The static table and key are set in the class initializer, so every
 * decode runs against the same data.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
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

import com.amazon.aps.ads.Aps;
import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.ApsAdController;
import com.amazon.aps.ads.ApsAdRequest;
import com.amazon.aps.ads.ApsAdView;
import com.amazon.aps.ads.activity.ApsAdActivity;
import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.amazon.aps.ads.listeners.ApsAdListener;
import com.amazon.aps.ads.listeners.ApsAdRequestListener;
import com.amazon.aps.ads.model.ApsAdFormat;
import com.amazon.aps.ads.model.ApsAdType;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdType;
import com.amazon.device.ads.DTBActivity;
import com.amazon.device.ads.DTBAdActivity;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdBaseBannerListener;
import com.amazon.device.ads.DTBAdBaseInterstitialListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdExpandedListener;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdListener;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.DTBAdViewSupportClient;
import com.amazon.device.ads.DTBFetchFactory;
import com.amazon.device.ads.DTBFetchManager;
import com.amazon.device.ads.DTBInterstitialActivity;
import com.amazon.device.ads.DTBRenderer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Adapter that the bridge queries through getFunctions and findClass. Every string it compares or
 * registers comes from the shared table, so callers must use the exact decoded spellings for a
 * lookup to succeed.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public final class AmazonBidAdapter extends BidProviderBase {
    // Character table from which every decodeString call reads a contiguous slice. The static
    // block fills it once with exactly 1191 entries, and nothing writes to it afterwards.
    private static char[] cipherData;
    // Mixed into each decoded character together with that character's position, so the same table
    // entry decodes to a different value at each index.
    private static long cipherKey;

    static {
        // Wraps the bytes in a ByteBuffer and reads them as a char view, so each pair of bytes
        // becomes one char in big-endian order. The get call throws BufferUnderflowException when
        // fewer than 1191 chars are available. Any throwable is passed unchanged through
        // sneakyThrow, so a failure here stops the class from initializing and leaves no
        // half-filled table.
        try {
            char[] chars = new char[1191];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(chars, 0, 1191);
            cipherData = chars;
            cipherKey = -6323436253713162641L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Passes the version name straight to BidProviderBase. The adapter itself keeps no instance
    // state apart from what its inner wrappers capture.
    public AmazonBidAdapter(String versionName) {
        super(versionName);
    }

    // Decodes a slice of the cipher table into a string.
    private static String decodeString(int length, char key, int offset) {
        // For each position i from 0 to length-1 the result is cipherData[offset + i] XOR (i *
        // cipherKey) XOR key, cut down to 16 bits by the char cast. At i = 0 the product term is
        // zero, so the first character is just cipherData[offset] XOR key. offset + length must
        // stay at or below 1191 or the array read throws. A length of 0 returns an empty string.
        String result;
        // The loop counter is the static field XorDecodeState.index, which every decode shares.
        // Holding XorDecodeState.lock keeps two threads from advancing each other's counter in the
        // middle of a string.
        synchronized (XorDecodeState.lock) {
            char[] chars = new char[length];
            XorDecodeState.index = 0;
            while (XorDecodeState.index < length) {
                // The product i * cipherKey is computed in long arithmetic and may overflow. Only
                // the low 16 bits of the combined XOR survive the cast to char.
                chars[XorDecodeState.index] = (char) (int) (cipherData[XorDecodeState.index
                        + offset] ^ XorDecodeState.index * cipherKey ^ key);
                XorDecodeState.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    @Override
    public final String getSdkVersion() {
        // Reports whatever version string AdRegistration holds. parseVersion reads it back through
        // this method.
        return AdRegistration.getVersion();
    }

    @Override
    public final String parseVersion() {
        // Matches the whole SDK version string against a pattern decoded from the table and
        // returns its first capture group. It returns null when the string as a whole does not
        // match.
        String sdkVersion = getSdkVersion();
        // The sign of this float is mapped to -1, 0 or 1 and added to the pattern length. Every
        // decode call below applies the same sign-to-step pattern to other platform values.
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Matcher matcher = Pattern.compile(decodeString((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 13,
                (char) (2764 - KeyEvent.getDeadChar(0, 0)), TextUtils.lastIndexOf("", '0', 0, 0) + 1).intern())
                .matcher(sdkVersion);
        // matches() needs the entire version string to fit the pattern, unlike find(), so a
        // version with extra text before or after it falls through to null.
        if (matcher.matches()) {
            // group(1) needs the decoded pattern to contain at least one capturing group;
            // otherwise Matcher throws IndexOutOfBoundsException.
            return matcher.group(1);
        }
        return null;
    }

    // Returns the app key held by AdRegistration. The first function registered in getFunctions
    // reaches it.
    private static String readAppKey() {
        return AdRegistration.getAppKey();
    }

    @Override
    final Map<String, BidFunction> getFunctions() {
        // Builds a new map on every call and fills it with one BidFunction per decoded name. Each
        // key is interned, so callers may compare it by identity as well. If two keys ever decode
        // to the same text, the later put replaces the earlier function. Every function casts
        // list.get(0), and in one case list.get(1), to a fixed SDK type. A wrong type therefore
        // throws ClassCastException, and a short list throws IndexOutOfBoundsException.
        Map<String, BidFunction> functions = new HashMap<>();
        // Takes no arguments and returns the registered app key. The list and context passed in
        // are ignored.
        functions.put(decodeString(9 - Color.alpha(0), (char) (TextUtils.lastIndexOf("", '0', 0) + 36748),
                752 - TextUtils.indexOf("", '0', 0)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.readAppKey();
            }
        });
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // Returns the DTBFetchFactory singleton, and also ignores its arguments.
        functions.put(decodeString(23 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), (char) Color.red(0),
                761 - TextUtils.indexOf("", '0')).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getFetchFactory();
            }
        });
        // This function and the next several each expect a DTBAdResponse as the first argument and
        // return one field of it: here the bid id, then the crid and the impression URL.
        functions.put(decodeString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 18, (char) (60485 - TextUtils.indexOf("", '0', 0)),
                (byte) KeyEvent.getModifierMetaStateMask() + 786).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getBidId((DTBAdResponse) list.get(0));
            }
        });
        functions.put(decodeString(Color.rgb(0, 0, 0) + 16777239, (char) (19474 - Color.blue(0)),
                803 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getCrid((DTBAdResponse) list.get(0));
            }
        });
        functions.put(decodeString(26 - (ViewConfiguration.getTapTimeout() >> 16), (char) (ViewConfiguration.getTouchSlop() >> 8),
                826 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getImpressionUrl((DTBAdResponse) list.get(0));
            }
        });
        // Returns the response's rendering map. The entry after it returns the rendering Bundle
        // from the same response.
        functions.put(decodeString((android.os.Process.myPid() >> 22) + 25,
                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10107), -16776364 - Color.rgb(0, 0, 0))
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getRenderingMap((DTBAdResponse) list.get(0));
            }
        });
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        functions.put(decodeString((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 27,
                (char) (ImageFormat.getBitsPerPixel(0) + 1), 876 - android.os.Process.getGidForName("")).intern(),
                new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getRenderingBundle((DTBAdResponse) list.get(0));
            }
        });
        // Returns the default custom parameters for video ad requests carried by the response.
        functions.put(decodeString((android.os.Process.getThreadPriority(0) + 20 >> 6) + 37,
                (char) ((android.os.Process.myTid() >> 22) + 59381),
                905 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getCustomParams((DTBAdResponse) list.get(0));
            }
        });
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        // Returns the list of DTBAdSize entries held by the response. Any element of that list can
        // then be passed to the size-based functions registered below.
        functions.put(decodeString((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 16,
                (char) TextUtils.indexOf("", ""), Color.alpha(0) + 942).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getDtbAds((DTBAdResponse) list.get(0));
            }
        });
        // Unlike its neighbours, it needs two arguments in a fixed order: the response at index 0
        // and the size at index 1. Their price points are then resolved together.
        functions.put(decodeString(23 - Color.argb(0, 0, 0, 0), (char) (49839 - TextUtils.indexOf("", "", 0)),
                958 - View.getDefaultSize(0, 0)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getPricePoints((DTBAdResponse) list.get(0), (DTBAdSize) list.get(1));
            }
        });
        // This function and the three after it take a DTBAdSize as the first argument and return
        // its slot UUID, ad type, publisher settings and interstitial flag. The flag comes back as
        // a boxed Boolean.
        functions.put(decodeString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 17,
                (char) ((KeyEvent.getMaxKeyCode() >> 16) + 19262), 981 - (ViewConfiguration.getScrollBarSize() >> 8))
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getSlotUUID((DTBAdSize) list.get(0));
            }
        });
        functions.put(decodeString(15 - TextUtils.indexOf("", "", 0), (char) (11882 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                View.MeasureSpec.getMode(0) + 998).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.toAdType((DTBAdSize) list.get(0));
            }
        });
        functions.put(decodeString(View.getDefaultSize(0, 0) + 20, (char) TextUtils.getTrimmedLength(""),
                1013 - TextUtils.getOffsetBefore("", 0)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getPubSettings((DTBAdSize) list.get(0));
            }
        });
        float complexToFloat = TypedValue.complexToFloat(0);
        functions.put(decodeString((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 22,
                (char) ExpandableListView.getPackedPositionType(0L), 1032 - MotionEvent.axisFromString("")).intern(),
                new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.isInterstitial((DTBAdSize) list.get(0));
            }
        });
        float secondComplexToFloat = TypedValue.complexToFloat(0);
        // One of only two functions that use the BidContext and need this adapter instance. It
        // wraps the given HashMap in a BidFetchMap, so later puts on the returned map are reported
        // under that context.
        functions.put(decodeString(30 - (secondComplexToFloat > 0.0F ? 1 : secondComplexToFloat == 0.0F ? 0 : -1),
                (char) (12371 - View.MeasureSpec.getSize(0)), 1055 - (android.os.Process.myTid() >> 22)).intern(),
                new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.this.createFetchMap((HashMap) list.get(0), bidContext);
            }
        });
        // Wraps the given ThreadPoolExecutor in a BidExecutor bound to this call's context. Tasks
        // sent through the returned executor are reported before they run.
        functions.put(decodeString(23 - View.combineMeasuredStates(0, 0),
                (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35878), KeyEvent.getDeadChar(0, 0) + 1085)
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.this.createExecutor((ThreadPoolExecutor) list.get(0), bidContext);
            }
        });
        // This function and the rest of the map take an ApsAd as the first argument: request, bid
        // info, price point, slot UUID, format, loader and view.
        functions.put(decodeString(15 - (KeyEvent.getMaxKeyCode() >> 16), (char) (android.os.Process.myTid() >> 22),
                1108 - (android.os.Process.myPid() >> 22)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getApsAdRequest((ApsAd) list.get(0));
            }
        });
        functions.put(decodeString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 10,
                (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 48935), 1123 - Color.argb(0, 0, 0, 0))
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getBidInfo((ApsAd) list.get(0));
            }
        });
        functions.put(decodeString(-16777203 - Color.rgb(0, 0, 0), (char) (android.os.Process.myTid() >> 22),
                ExpandableListView.getPackedPositionType(0L) + 1133).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getPricePoint((ApsAd) list.get(0));
            }
        });
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float pointLength = PointF.length(0.0F, 0.0F);
        functions.put(decodeString(12 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                (char) (41366 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                1146 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getSlotUuid((ApsAd) list.get(0));
            }
        });
        functions.put(decodeString(14 - (android.os.Process.getThreadPriority(0) + 20 >> 6), (char) Drawable.resolveOpacity(0, 0),
                1157 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getApsAdFormat((ApsAd) list.get(0));
            }
        });
        int count = (android.os.Process.myTid() >> 22) + 11;
        float minVolume = AudioTrack.getMinVolume();
        functions.put(decodeString(count, (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 1171 - Color.argb(0, 0, 0, 0))
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                // Returns the ad's loader. Its declared type is ApsAdRequest, the same type
                // returned for the request entry registered above.
                return AmazonBidAdapter.getAdLoader((ApsAd) list.get(0));
            }
        });
        functions.put(decodeString(ExpandableListView.getPackedPositionType(0L) + 9,
                (char) (ExpandableListView.getPackedPositionChild(0L) + 1), TextUtils.getOffsetAfter("", 0) + 1182)
                .intern(), new BidFunction() {
            @Override
            public final Object invoke(List<Object> list, BidContext bidContext) {
                return AmazonBidAdapter.getAdView((ApsAd) list.get(0));
            }
        });
        return functions;
    }

    // Resolves a class exposed by this adapter from its encoded name; null when unknown.
    @Override
    final Class findClass(String name) {
        // Switches on the name's hash code first and then confirms with equals. A different string
        // that shares a hash therefore still returns null. A null name throws NullPointerException
        // at hashCode. Every case decodes its expected name only after the hash matches, and some
        // classes appear under two cases with different hashes, so two distinct names resolve to
        // the same class.
        switch (name.hashCode()) {
            case -2137858584: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                if (name.equals(decodeString(12 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        (char) Color.argb(0, 0, 0, 0), 204 - (android.os.Process.myPid() >> 22)).intern())) {
                    return DTBAdLoader.class;
                }
                break;
            }
            case -2133119933:
                if (name.equals(decodeString(Color.rgb(0, 0, 0) + 16777231, (char) (ViewConfiguration.getEdgeSlop() >> 16),
                        (ViewConfiguration.getEdgeSlop() >> 16) + 673).intern())) {
                    return ApsAdController.class;
                }
                break;
            case -1987686071: {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                if (name.equals(decodeString((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 13,
                        (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                        481 - TextUtils.indexOf("", '0', 0)).intern())) {
                    return DTBAdListener.class;
                }
                break;
            }
            case -1885106463: {
                float pointLength = PointF.length(0.0F, 0.0F);
                if (name.equals(decodeString((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 11,
                        (char) (android.os.Process.getGidForName("") + 44446),
                        27 - (android.os.Process.myTid() >> 22)).intern())) {
                    // DTBActivity is also returned by the case for hash -696695160, a second name
                    // for the same class.
                    return DTBActivity.class;
                }
                break;
            }
            case -1879113962:
                if (name.equals(decodeString(9 - KeyEvent.normalizeMetaState(0),
                        (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 49490),
                        279 - TextUtils.lastIndexOf("", '0', 0)).intern())) {
                    return DTBAdSize.class;
                }
                break;
            case -1879025222:
                if (name.equals(decodeString(8 - MotionEvent.axisFromString(""), (char) View.resolveSize(0, 0),
                        240 - TextUtils.indexOf("", "", 0, 0)).intern())) {
                    // A second name for DTBAdView appears under hash 2019413793.
                    return DTBAdView.class;
                }
                break;
            case -1554728876: {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                if (name.equals(decodeString((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 44,
                        (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                        94 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                    // DTBInterstitialActivity is reachable through this case and through the one
                    // for hash -1293925587.
                    return DTBInterstitialActivity.class;
                }
                break;
            }
            case -1464660218: {
                int count = 28 - android.os.Process.getGidForName("");
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (name.equals(decodeString(count,
                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 14801),
                        (ViewConfiguration.getTapTimeout() >> 16) + 394).intern())) {
                    return DTBAdBaseInterstitialListener.class;
                }
                break;
            }
            case -1358954558: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                // Unlike its neighbours, this length step compares the thread time against -1
                // rather than 0 before adding it to the base length.
                if (name.equals(decodeString((currentThreadTimeMillis < -1L ? -1
                        : currentThreadTimeMillis == -1L ? 0 : 1) + 14,
                        (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                        Gravity.getAbsoluteGravity(0, 0) + 311).intern())) {
                    return DTBFetchFactory.class;
                }
                break;
            }
            case -1293925587: {
                int count = (ViewConfiguration.getWindowTouchSlop() >> 8) + 23;
                float complexToFloat = TypedValue.complexToFloat(0);
                if (name.equals(decodeString(count,
                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), 71 - Color.alpha(0))
                        .intern())) {
                    return DTBInterstitialActivity.class;
                }
                break;
            }
            case -1291566264: {
                int count = AndroidCharacter.getMirror('0') - 36;
                char key = (char) (58370 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                if (name.equals(decodeString(count, key,
                        742 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern())) {
                    return ApsAdRequest.class;
                }
                break;
            }
            case -1092884085:
                if (name.equals(decodeString(35 - KeyEvent.keyCodeFromString(""),
                        (char) (16692 - ExpandableListView.getPackedPositionGroup(0L)),
                        152 - Color.alpha(0)).intern())) {
                    // DTBAdActivity also answers the name checked under hash -694845532.
                    return DTBAdActivity.class;
                }
                break;
            case -1090060454: {
                int count = 12 - (android.os.Process.myPid() >> 22);
                float pointLength = PointF.length(0.0F, 0.0F);
                if (name.equals(decodeString(count,
                        (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                        214 - MotionEvent.axisFromString("")).intern())) {
                    return DTBAdRequest.class;
                }
                break;
            }
            case -832298225:
                if (name.equals(decodeString(16 - Color.green(0),
                        (char) (Color.rgb(0, 0, 0) + 16777216),
                        495 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern())) {
                    // Returns the adapter's own map wrapper. The bridge can then refer to the type
                    // that the fetch-map function produces.
                    return BidFetchMap.class;
                }
                break;
            case -791598050: {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                if (name.equals(decodeString(12 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                        (char) (-1 - TextUtils.indexOf("", '0')),
                        Color.red(0) + 721).intern())) {
                    return ApsAdFormat.class;
                }
                break;
            }
            case -723985259: {
                int count = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 11;
                char key = (char) (AndroidCharacter.getMirror('0') - 48);
                float pointLength = PointF.length(0.0F, 0.0F);
                if (name.equals(decodeString(count, key,
                        (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 341).intern())) {
                    return DTBRenderer.class;
                }
                break;
            }
            case -696695160:
                if (name.equals(decodeString(Color.red(0) + 33,
                        (char) (ViewConfiguration.getLongPressTimeout() >> 16),
                        37 - ImageFormat.getBitsPerPixel(0)).intern())) {
                    return DTBActivity.class;
                }
                break;
            case -694845532:
                if (name.equals(decodeString(13 - View.MeasureSpec.getMode(0),
                        (char) (KeyEvent.getMaxKeyCode() >> 16),
                        AndroidCharacter.getMirror('0') + 91).intern())) {
                    return DTBAdActivity.class;
                }
                break;
            case -466918522: {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (name.equals(decodeString((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 22,
                        (char) Color.argb(0, 0, 0, 0),
                        AndroidCharacter.getMirror('0') + 323).intern())) {
                    return DTBAdBaseBannerListener.class;
                }
                break;
            }
            case -341719851: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                if (name.equals(decodeString(20 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        (char) TextUtils.getTrimmedLength(""),
                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 352).intern())) {
                    return DTBAdBannerListener.class;
                }
                break;
            }
            case -300800492: {
                float maxVolume = AudioTrack.getMaxVolume();
                if (name.equals(decodeString((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 16,
                        (char) View.resolveSize(0, 0),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 512).intern())) {
                    // Returns the adapter's own executor wrapper, the type produced by the
                    // executor function in getFunctions.
                    return BidExecutor.class;
                }
                break;
            }
            case -197992833: {
                int count = 22 - TextUtils.lastIndexOf("", '0', 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                if (name.equals(decodeString(count,
                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 51213),
                        527 - ExpandableListView.getPackedPositionChild(0L)).intern())) {
                    // ApsInterstitialActivity has a second name, under hash 1713728997.
                    return ApsInterstitialActivity.class;
                }
                break;
            }
            case -27446238: {
                int count = 21 - View.resolveSizeAndState(0, 0, 0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (name.equals(decodeString(count,
                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1),
                        TextUtils.indexOf("", '0') + 437).intern())) {
                    return DTBAdExpandedListener.class;
                }
                break;
            }
            case 66052: {
                int count = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
                char key = (char) ExpandableListView.getPackedPositionType(0L);
                float maxVolume = AudioTrack.getMaxVolume();
                if (name.equals(decodeString(count, key,
                        666 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern())) {
                    return Aps.class;
                }
                break;
            }
            case 63478087: {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (name.equals(decodeString(6 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                        (char) (Color.argb(0, 0, 0, 0) + 4414),
                        668 - KeyEvent.getDeadChar(0, 0)).intern())) {
                    return ApsAd.class;
                }
                break;
            }
            case 355568411:
                if (name.equals(decodeString(TextUtils.indexOf("", "") + 13,
                        (char) (TextUtils.indexOf("", '0') + 1),
                        688 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
                    return ApsAdListener.class;
                }
                break;
            case 568188517:
                if (name.equals(decodeString(15 - View.combineMeasuredStates(0, 0),
                        (char) (58011 - android.os.Process.getGidForName("")),
                        326 - KeyEvent.keyCodeFromString("")).intern())) {
                    return DTBFetchManager.class;
                }
                break;
            case 620798166: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                if (name.equals(decodeString(14 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        (char) (View.MeasureSpec.getMode(0) + 27308),
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 227).intern())) {
                    return DTBAdResponse.class;
                }
                break;
            }
            case 788901082:
                if (name.equals(decodeString((ViewConfiguration.getKeyRepeatDelay() >> 16) + 13,
                        (char) (4508 - (android.os.Process.myTid() >> 22)),
                        422 - TextUtils.lastIndexOf("", '0')).intern())) {
                    return DTBAdCallback.class;
                }
                break;
            case 1036908700:
                if (name.equals(decodeString(TextUtils.getOffsetAfter("", 0) + 14, (char) Color.blue(0),
                        13 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                    // AdRegistration is the class whose static version and app key the adapter
                    // reads elsewhere.
                    return AdRegistration.class;
                }
                break;
            case 1251356764: {
                int count = 41 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                char key = (char) (27434 - Color.red(0));
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                if (name.equals(decodeString(count, key,
                        616 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)).intern())) {
                    // ApsAdActivity is also matched under hash 1648408950.
                    return ApsAdActivity.class;
                }
                break;
            }
            case 1306698049:
                if (name.equals(decodeString(16 - TextUtils.lastIndexOf("", '0'),
                        (char) TextUtils.indexOf("", "", 0),
                        187 - KeyEvent.keyCodeFromString("")).intern())) {
                    return DTBAdInterstitial.class;
                }
                break;
            case 1328085269:
                if (name.equals(decodeString(25 - View.getDefaultSize(0, 0),
                        (char) (Color.green(0) + 26256),
                        457 - ExpandableListView.getPackedPositionType(0L)).intern())) {
                    return DTBAdInterstitialListener.class;
                }
                break;
            case 1340383521:
                if (name.equals(decodeString(TextUtils.getOffsetBefore("", 0) + 9,
                        (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 845),
                        TextUtils.getCapsMode("", 0, 0) + 732).intern())) {
                    return ApsAdType.class;
                }
                break;
            case 1340427404:
                if (name.equals(decodeString(9 - TextUtils.indexOf("", "", 0),
                        (char) (ExpandableListView.getPackedPositionChild(0L) + 54199),
                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 656).intern())) {
                    return ApsAdView.class;
                }
                break;
            case 1600627740:
                if (name.equals(decodeString(ExpandableListView.getPackedPositionType(0L) + 20,
                        (char) (37870 - MotionEvent.axisFromString("")),
                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 701).intern())) {
                    return ApsAdRequestListener.class;
                }
                break;
            case 1648408950:
                if (name.equals(decodeString((android.os.Process.myTid() >> 22) + 13,
                        (char) (48239 - Color.alpha(0)),
                        602 - View.MeasureSpec.getMode(0)).intern())) {
                    return ApsAdActivity.class;
                }
                break;
            case 1713728997: {
                int count = MotionEvent.axisFromString("") + 52;
                float scrollFriction = ViewConfiguration.getScrollFriction();
                if (name.equals(decodeString(count,
                        (char) (64981 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                        551 - Color.blue(0)).intern())) {
                    return ApsInterstitialActivity.class;
                }
                break;
            }
            case 2019413793: {
                int count = Color.rgb(0, 0, 0) + 16777247;
                char key = (char) (ViewConfiguration.getTouchSlop() >> 8);
                float maxVolume = AudioTrack.getMaxVolume();
                if (name.equals(decodeString(count, key,
                        250 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern())) {
                    return DTBAdView.class;
                }
                break;
            }
            case 2144664800: {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                if (name.equals(decodeString((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 21,
                        (char) (KeyEvent.keyCodeFromString("") + 26732),
                        (ViewConfiguration.getTapTimeout() >> 16) + 289).intern())) {
                    return DTBAdViewSupportClient.class;
                }
                break;
            }
            default:
                break;
        }
        // Reached both for hashes with no case and for cases whose equals check fails.
        return null;
    }

    private static AdType toAdType(DTBAdSize dTBAdSize) {
        // Delegates registered in getFunctions. Each forwards one call to the SDK object and adds
        // no checks, so a null argument throws NullPointerException here.
        return dTBAdSize.getDTBAdType();
    }

    private static JSONObject getPubSettings(DTBAdSize dTBAdSize) {
        return dTBAdSize.getPubSettings();
    }

    private static boolean isInterstitial(DTBAdSize dTBAdSize) {
        return dTBAdSize.isInterstitialAd();
    }

    private static Map<String, String> getCustomParams(DTBAdResponse dTBAdResponse) {
        // Returns the custom parameters map the response supplies for default video ad requests.
        return dTBAdResponse.getDefaultVideoAdsRequestCustomParams();
    }

    // Map of fetch managers that reports every insertion to the bridge.
    class BidFetchMap extends HashMap implements BidObject {
        /**
         * KEY_0 and KEY_1 feed the update of block[0] in decodeBlocks, and KEY_2 and KEY_3 the
         * update of block[1].
         */
        private static final char KEY_0 = '\uc3e1';
        private static final char KEY_1 = '\udc5a';
        private static final char KEY_2 = '\ub262';
        private static final char KEY_3 = '\ua13d';
        /**
         * Same instance as the implicit enclosing adapter, kept so reportCall can be invoked on it
         * explicitly.
         */
        private AmazonBidAdapter outer;
        /**
         * Captured once at construction and passed with every report, so every insertion into this
         * map is attributed to the same context.
         */
        private BidContext bidContext;

        public BidFetchMap(HashMap<String, DTBFetchManager> other, BidContext bidContext) {
            // Copies the entries of other into this map. Later changes to other do not show up
            // here, and a null other throws NullPointerException.
            super(other);
            this.outer = AmazonBidAdapter.this;
            this.bidContext = bidContext;
        }

        private DTBFetchManager putFetchManager(String key, DTBFetchManager dTBFetchManager) {
            // Reports the call, the key and the manager before storing them. If reportCall throws,
            // the entry is never inserted. The return value is the manager previously stored under
            // that key, or null.
            outer.reportCall(this, bidContext,
                    decodeBlocks("",
                    Color.argb(0, 0, 0, 0) + 27).intern(), key, dTBFetchManager);
            return (DTBFetchManager) super.put(key, dTBFetchManager);
        }

        // Decodes pairs of characters with 16 block cipher rounds.
        private String decodeBlocks(String encoded, int length) {
            // Works on two characters at a time, so the input length must be even. It runs 16
            // rounds that undo a Feistel-style mix using the four keys. The sum starts at 58224
            // and drops by 40503 each round: 58224, then 17721, then -22782, and so on. Each
            // compound subtraction on a char keeps only the low 16 bits.
            char[] input = encoded != null ? encoded.toCharArray() : null;
            String result;
            // BlockDecodeState.index is a static counter shared by every decode, so it is advanced
            // only under this lock.
            synchronized (BlockDecodeState.lock) {
                char[] output = new char[input.length];
                BlockDecodeState.index = 0;
                char[] block = new char[2];
                while (BlockDecodeState.index < input.length) {
                    block[0] = input[BlockDecodeState.index];
                    block[1] = input[BlockDecodeState.index + 1];
                    int sum = 58224;
                    for (int round = 0; round < 16; round++) {
                        block[1] -= block[0] + sum ^ (block[0] << 4) + KEY_2 ^ (block[0] >>> 5) + KEY_3;
                        block[0] -= block[1] + sum ^ (block[1] << 4) + KEY_0 ^ (block[1] >>> 5) + KEY_1;
                        sum -= 40503;
                    }
                    output[BlockDecodeState.index] = block[0];
                    output[BlockDecodeState.index + 1] = block[1];
                    BlockDecodeState.index += 2;
                }
                // Keeps only the first length characters. length must not exceed the input length,
                // or the String constructor throws.
                result = new String(output, 0, length);
            }
            return result;
        }

        private HashMap<String, DTBFetchManager> getSelf() {
            // Returns this map typed as a HashMap of fetch managers. asObject calls it and then
            // discards the result.
            return this;
        }

        @Override
        public Object put(Object key, Object value) {
            // Routes every put on this map through putFetchManager. The casts run first, so a
            // non-String key or a value that is not a DTBFetchManager throws ClassCastException
            // before anything is reported.
            return putFetchManager((String) key, (DTBFetchManager) value);
        }

        @Override
        public final Object asObject() {
            getSelf();
            return this;
        }
    }

    // Executor that reports every submitted task to the bridge.
    class BidExecutor extends ThreadPoolExecutor implements BidObject {
        /**
         * Subtracted from each table entry after lookup to produce the output character.
         */
        private static final int CHAR_SHIFT = 127;
        private static final boolean DECODE_CHARS = true;
        private static final boolean DECODE_BYTES = true;
        /**
         * Lookup table read by decodeReversed at the index formed from each code and the offset.
         */
        private final char[] table = {};
        /**
         * Same instance as the enclosing adapter, used to send reportCall for each submitted task.
         */
        private AmazonBidAdapter outer;
        private BidContext bidContext;

        public BidExecutor(ThreadPoolExecutor threadPoolExecutor, BidContext bidContext) {
            // Copies the core size, maximum size and keep-alive time in milliseconds from the
            // given executor. It hands over that executor's own queue object, so both pools draw
            // from one queue. The thread factory and rejection handler are not copied; the
            // defaults of this constructor apply.
            super(threadPoolExecutor.getCorePoolSize(), threadPoolExecutor.getMaximumPoolSize(),
                    threadPoolExecutor.getKeepAliveTime(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS, threadPoolExecutor.getQueue());
            this.outer = AmazonBidAdapter.this;
            this.bidContext = bidContext;
        }

        private ThreadPoolExecutor getSelf() {
            // Returns this wrapper typed as a ThreadPoolExecutor. asObject calls it and ignores
            // the result.
            return this;
        }

        // Decodes a string by looking up its reversed codes in the table.
        private String decodeReversed(int offset, int[] codes, String chars, String bytes) {
            // Reads the codes from last to first, so output[i] comes from the code at position
            // length-1-i. For three codes, output[0] uses the third code and output[2] the first.
            // Each character is the table entry at that index minus CHAR_SHIFT. The byte path adds
            // offset to the signed byte code, while the char and int paths subtract it.
            byte[] byteCodes;
            try {
                byteCodes = bytes != null ? bytes.getBytes("") : null;
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            String result;
            // Holds TableDecodeState.lock because the length and index live in static fields that
            // every decode shares.
            synchronized (TableDecodeState.lock) {
                char[] table = this.table;
                int shift = CHAR_SHIFT;
                if (DECODE_BYTES) {
                    // Stores the code count in the shared static length field, and the loop below
                    // reads it back on every pass.
                    char[] decoded = new char[TableDecodeState.length = byteCodes.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        decoded[TableDecodeState.index] = (char) (table[byteCodes[TableDecodeState.length - 1 - TableDecodeState.index] + offset] - shift);
                        TableDecodeState.index++;
                    }
                    return new String(decoded);
                }
                if (DECODE_CHARS) {
                    char[] decoded = new char[TableDecodeState.length = charCodes.length];
                    TableDecodeState.index = 0;
                    while (TableDecodeState.index < TableDecodeState.length) {
                        decoded[TableDecodeState.index] = (char) (table[charCodes[TableDecodeState.length - 1 - TableDecodeState.index] - offset] - shift);
                        TableDecodeState.index++;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[TableDecodeState.length = codes.length];
                TableDecodeState.index = 0;
                while (TableDecodeState.index < TableDecodeState.length) {
                    decoded[TableDecodeState.index] = (char) (table[codes[TableDecodeState.length - 1 - TableDecodeState.index] - offset] - shift);
                    TableDecodeState.index++;
                }
                result = new String(decoded);
            }
            return result;
        }

        @Override
        public void execute(Runnable runnable) {
            // Reports the task before handing it to the pool. The report is therefore made even if
            // the pool then rejects the task, where the default policy throws
            // RejectedExecutionException.
            outer.reportCall(this, bidContext,
                    decodeReversed(KeyEvent.keyCodeFromString("") + 127, null, null,
                    "")
                    .intern(), runnable);
            super.execute(runnable);
        }

        @Override
        public final Object asObject() {
            getSelf();
            return this;
        }
    }

    // Response-field delegates used by getFunctions. Each forwards the single call and adds
    // nothing.
    private static String getCrid(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getCrid();
    }

    private static String getImpressionUrl(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getImpressionUrl();
    }

    private static Bundle getRenderingBundle(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getRenderingBundle();
    }

    private static HashMap<String, Object> getRenderingMap(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getRenderingMap();
    }

    private static String getBidId(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getBidId();
    }

    // ApsAd delegates registered in getFunctions, each forwarding one getter of the ad.
    private static String getPricePoint(ApsAd apsAd) {
        return apsAd.getPricePoint();
    }

    private static ApsAdFormat getApsAdFormat(ApsAd apsAd) {
        return apsAd.getApsAdFormat();
    }

    private static DTBAdView getAdView(ApsAd apsAd) {
        return apsAd.getAdView();
    }

    private static ApsAdRequest getAdLoader(ApsAd apsAd) {
        return apsAd.getAdLoader();
    }

    private static ApsAdRequest getApsAdRequest(ApsAd apsAd) {
        return apsAd.getApsAdRequest();
    }

    private static String getBidInfo(ApsAd apsAd) {
        return apsAd.getBidInfo();
    }

    private static String getPricePoints(DTBAdResponse dTBAdResponse, DTBAdSize dTBAdSize) {
        return dTBAdResponse.getPricePoints(dTBAdSize);
    }

    private static String getSlotUUID(DTBAdSize dTBAdSize) {
        return dTBAdSize.getSlotUUID();
    }

    private static String getSlotUuid(ApsAd apsAd) {
        return apsAd.getSlotUuid();
    }

    // Returns the SDK's singleton factory rather than creating a new one.
    private static DTBFetchFactory getFetchFactory() {
        return DTBFetchFactory.getInstance();
    }

    private static List<DTBAdSize> getDtbAds(DTBAdResponse dTBAdResponse) {
        return dTBAdResponse.getDTBAds();
    }

    // Instance method because BidFetchMap is an inner class that needs this adapter as its
    // enclosing instance.
    private BidFetchMap createFetchMap(HashMap<String, DTBFetchManager> bids, BidContext bidContext) {
        return new BidFetchMap(bids, bidContext);
    }

    // Instance method for the same reason, since BidExecutor binds to the enclosing adapter.
    private BidExecutor createExecutor(ThreadPoolExecutor executor, BidContext bidContext) {
        return new BidExecutor(executor, bidContext);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates unchanged. The method never returns normally. Its RuntimeException return
        // type lets callers write throw sneakyThrow(x), so the compiler treats that path as
        // ending.
        throw (T) thrown;
    }
}
