/*
 * Returns a list of web views found from a root object.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.webkit.WebView;

import java.util.List;

public interface WebViewQueryable {
    List<WebView> fetchWebViews(Object root);
}
