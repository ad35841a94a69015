/*
 * Tests the list bridge's filter and map operations with a query that matches even numbers and
 * answers ten times each number, recording each run's arguments and root.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListOperationsBridgeTest {
    private final ListOperationsBridge lists = new ListOperationsBridge();
    /**
     * The last constructor argument is the root each query run should see.
     */
    private final BridgeCall call = new BridgeCall(null, "script", null, null, new JSONObject(), "root");

    /** Matches the even numbers; its value is the number times ten. */
    private final RecordingQuery evens = new RecordingQuery() {
        @Override
        ElementQuery.Result answer(List<Object> args) {
            int n = (Integer) args.get(0);
            return new ElementQuery.Result(n % 2 == 0, n * 10, null);
        }
    };

    @Test
    public void filterKeepsTheItemsTheQueryMatches() {
        for (int i = 0; i < 3; i++) {
            assertEquals(Arrays.asList(2, 4),
                    lists.filterList(call, Arrays.<Object>asList(Arrays.asList(1, 2, 3, 4), evens)));
        }
    }

    @Test
    public void mapAndRunMapEvaluateEachItemWithTheExtraArguments() {
        List<Object> items = Arrays.<Object>asList(1, 2);
        assertEquals(Arrays.asList(10, 20), lists.mapList(call, Arrays.<Object>asList(items, evens, "a", "b")));
        // Each run gets the item first, then the arguments after the query, as in [1, a, b];
        // mapList collects the values 10 and 20.
        assertEquals(Arrays.<Object>asList(Arrays.<Object>asList(1, "a", "b"), Arrays.<Object>asList(2, "a", "b")),
                evens.runs);
        assertEquals(Collections.nCopies(2, "root"), evens.roots);
        evens.runs.clear();
        // runMapList runs the query on each item but returns null rather than the values.
        assertNull(lists.runMapList(call, Arrays.<Object>asList(items, evens)));
        assertEquals(2, evens.runs.size());
    }

    @Test
    public void aCallAfterTheQueryTakesThePlaceOfTheCurrentOne() {
        BridgeCall other = new BridgeCall(null, "other", null, null, new JSONObject(), "other root");
        // With a BridgeCall right after the query, the runs use that call's root, and only the
        // arguments after it ("c") are appended to each item.
        lists.filterList(call, Arrays.<Object>asList(Arrays.asList(1, 2), evens, other, "c"));
        assertEquals(Arrays.<Object>asList(Arrays.<Object>asList(1, "c"), Arrays.<Object>asList(2, "c")), evens.runs);
        assertEquals(Collections.nCopies(2, "other root"), evens.roots);
    }
}
