/*
 * Tests a script bridge through one BridgeCall built on the test application with fixed ad data.
 * Static getters must answer the same on repeated calls, and reportEvent records events on the
 * call and refuses wrong arguments. dispatchEvent reaches the listener held by AppState,
 * addListener ties a query to the call's events, and buildReport reads the last touch kept by
 * TouchOverlay.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdQualityBridgeTest {
    /**
     * The four AdDataHolder strings come back from getAdUnit, getAdType, getAdFormat and
     * getAdSource, in that order.
     */
    private final BridgeCall call = new BridgeCall(RuntimeEnvironment.getApplication(), "script",
            new AdDataHolder("unit", "banner", "320x50", "network"), new AdRequestData(), new JSONObject(), null);

    @Test
    public void statelessStaticsAnswerOnEveryCall() {
        // the opaque counters move on each call; no sequence may reach a trap
        for (int i = 0; i < 3; i++) {
            // getAdTypeName maps integer codes to names: 2 gives interstitial, and a code with no
            // name, such as 99, gives unknown.
            assertEquals("interstitial", AdQualityBridge.getAdTypeName(Arrays.<Object>asList(2)));
            assertEquals("unknown", AdQualityBridge.getAdTypeName(Arrays.<Object>asList(99)));
            assertEquals(0.0, AdQualityBridge.getSampleRate(), 0);
            assertFalse(AdQualityBridge.isAdQualityEnabled());
            // Calls with no asserted result only have to return without throwing.
            AdQualityBridge.isInitialized();
            assertNull(AdQualityBridge.getConfig());
            AdQualityBridge.createAdRequestOptions();
            AdQualityBridge.createAdRequestData();
            AdQualityBridge.createAdResponseData();
            AdQualityBridge.createAdSessionState();
            assertEquals("0.0.0", AdQualityBridge.getSdkVersion());
            AdQualityBridge.getCurrentActivity();
            AdQualityBridge.getTimestamp();
            assertSame(call.getContext(), AdQualityBridge.getContext(call));
            assertEquals(call.getRequest().getId(), AdQualityBridge.getRequestId(call));
            assertEquals("unit", AdQualityBridge.getAdUnit(call));
            assertEquals("banner", AdQualityBridge.getAdType(call));
            assertEquals("320x50", AdQualityBridge.getAdFormat(call));
            assertEquals("network", AdQualityBridge.getAdSource(call));
            assertSame(call.getExtrasJson(), AdQualityBridge.getExtras(call));
            assertSame(call.getAdData(), AdQualityBridge.getAdData(call));
        }
    }

    @Test
    public void reportEventRecordsTheEventOnTheCall() throws Exception {
        JSONObject data = new JSONObject().put("k", 1);
        // reportEvent takes the event name and then its data, and returns null; the call keeps
        // each handled event as a name and data array, with the data by reference.
        assertNull(AdQualityBridge.reportEvent(call, Arrays.<Object>asList("impression", data)));
        assertEquals(1, call.getHandled().size());
        assertEquals("impression", call.getHandled().get(0)[0]);
        assertSame(data, call.getHandled().get(0)[1]);
    }

    @Test
    public void argumentsOfAnotherTypeOrMissingAreRefused() {
        // Data before the name, a missing data argument, and a string instead of an integer code
        // each throw IllegalArgumentException, and none of them leaves a handled entry.
        assertThrows(IllegalArgumentException.class,
                () -> AdQualityBridge.reportEvent(call, Arrays.<Object>asList(new JSONObject(), "impression")));
        assertThrows(IllegalArgumentException.class,
                () -> AdQualityBridge.reportEvent(call, Collections.<Object>singletonList("impression")));
        assertThrows(IllegalArgumentException.class,
                () -> AdQualityBridge.getAdTypeName(Collections.<Object>singletonList("2")));
        assertEquals(0, call.getHandled().size());
    }

    @Test
    public void dispatchEventReachesTheHostListenerOnce() {
        List<Object[]> heard = new ArrayList<>();
        AppState.getInstance().setListener((event, args) -> heard.add(new Object[]{event, args}));
        // The listener is removed in finally so the AppState instance does not carry it into other
        // tests.
        try {
            new AdQualityBridge().dispatchEvent(Arrays.<Object>asList("shown", 1, "x"));
        } finally {
            AppState.getInstance().setListener(null);
        }
        assertEquals(1, heard.size());
        assertEquals("shown", heard.get(0)[0]);
        // The first argument becomes the event name, and the rest are passed on as one list.
        assertEquals(Arrays.<Object>asList(1, "x"), heard.get(0)[1]);
        // without a listener the event goes nowhere
        assertNull(new AdQualityBridge().dispatchEvent(Collections.<Object>singletonList("shown")));
    }

    @Test
    public void addListenerRunsTheQueryForTheCallsEvents() {
        RecordingQuery query = new RecordingQuery();
        new AdQualityBridge().addListener(call, Collections.<Object>singletonList(query), null);
        BridgeCall.sendEvent(call, "click", true, false, Collections.<Object>singletonList("v"));
        // The query receives the event name, then the two flags given to sendEvent and its extra
        // arguments, flattened into one list.
        assertEquals(Collections.singletonList(Arrays.<Object>asList("click", true, false, "v")), query.runs);
    }

    @Test
    public void buildReportDescribesTheLastTouch() throws Exception {
        // TouchOverlay hands out one instance, so the touch set here is what buildReport reads;
        // its time of 5000 also becomes the time offset.
        TouchOverlay.getInstance().setLastTouch(new TouchRecord(3, 4, 5000, 600));
        JSONObject report = AdQualityBridge.buildReport();
        assertEquals(3, report.getInt("x"));
        assertEquals(4, report.getInt("y"));
        assertEquals(5000, report.getLong("time"));
        assertEquals(600, report.getLong("elapsed"));
        assertEquals(5000, AdQualityBridge.getTimeOffset());
    }
}
