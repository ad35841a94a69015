/*
 * Checks that WebViewQuery and ViewMatchAdapter defer to an ElementQuery selector. The query
 * returns the selector's result list, and the adapter accepts a view only when the selector's
 * match flag is set for it. The selector records every find call, so the tests also see which root
 * and arguments each call passed.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewQueryTest {
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    /**
     * The last argument, "call root", is what the selector receives as its root parameter, as
     * asserted below.
     */
    private final BridgeCall call = new BridgeCall(RuntimeEnvironment.getApplication(), "script", null, null,
            new JSONObject(), "call root");

    /** Finds the web view under any root; matches a root only when it is the web view. */
    private final RecordingQuery selector = new RecordingQuery() {
        @Override
        ElementQuery.Result answer(List<Object> args) {
            // The match flag is true only when the first argument is the web view, while the
            // result list holds the web view whatever the root.
            return new ElementQuery.Result(args.get(0) == webView, null, Collections.singletonList(webView));
        }
    };

    @Test
    public void fetchWebViewsReturnsWhatTheSelectorFindsUnderTheRoot() {
        View root = new View(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            // Two fetches must give the same list and leave two records, one for each fetch.
            assertEquals(Collections.singletonList(webView), new WebViewQuery(call, selector, "ad").fetchWebViews(root));
        }
        // Each find gets the fetched view as its only argument, while its root parameter is the
        // call's own root.
        assertEquals(Collections.nCopies(2, Collections.<Object>singletonList(root)), selector.runs);
        assertEquals(Collections.nCopies(2, "call root"), selector.roots);
    }

    @Test
    public void viewMatchAdapterAcceptsTheViewsTheSelectorMatches() {
        ViewMatchAdapter filter = new ViewMatchAdapter(call, selector);
        // accept hands the view to the selector, which matches only the web view.
        assertTrue(filter.accept(webView));
        assertFalse(filter.accept(new View(RuntimeEnvironment.getApplication())));
    }
}
