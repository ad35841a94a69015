package com.ironsource.adqualitysdk.sdk.bridge;

import java.io.UnsupportedEncodingException;

/** Hears the answer to a request, or why there is none. */
interface ResponseCallback {
    void handleResponse(Event event) throws UnsupportedEncodingException;

    void handleFailure(Event event, String message);
}
