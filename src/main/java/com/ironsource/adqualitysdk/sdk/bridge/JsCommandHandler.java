/*
 * Declares the handlers that a web view's script commands are routed to; each takes the command's
 * JSON with the web view and activity, and some also take an extra value.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/** Handles the commands a web view's script sends: the relay methods take the raw objects, the dispatch methods typed ones. */
abstract class JsCommandHandler {
    /**
     * The relay methods take the activity last, after the web view and any extra, and type both as
     * Object, so a subclass that hands them to a dispatch method must cast them to WebView and
     * Activity.
     */
    public abstract void relayToView(JSONObject json, Object webView, Object activity);

    public abstract void relayToPage(JSONObject json, Object webView, Object activity);

    public abstract void relayToAll(JSONObject json, Object webView, Object activity);

    public abstract void relayToHost(JSONObject json, Object webView, Object activity);

    public abstract void relayToDevice(JSONObject json, Object webView, Object activity);

    public abstract void relayWithExtra(JSONObject json, Object webView, Object extra, Object activity);

    public abstract void relayWithState(JSONObject json, Object webView, Object extra, Object activity);

    public abstract void relayWithInfo(JSONObject json, Object webView, Object extra, Object activity);

    public abstract void dispatchWithExtra(JSONObject json, WebView webView, Object extra, Activity activity);

    public abstract void dispatchWithValue(JSONObject json, WebView webView, Object extra, Activity activity);

    public abstract void dispatchResume(JSONObject json, WebView webView, Object extra, Activity activity);

    /**
     * The methods from here on take no extra value, unlike the three dispatch methods above.
     */
    public abstract void dispatchBack(JSONObject json, WebView webView, Activity activity);

    public abstract void dispatchNoExtra(JSONObject json, WebView webView, Activity activity);

    public abstract void dispatchForward(JSONObject json, WebView webView, Activity activity);

    public abstract void dispatchStart(JSONObject json, WebView webView, Activity activity);

    public abstract void dispatchStop(JSONObject json, WebView webView, Activity activity);
}
