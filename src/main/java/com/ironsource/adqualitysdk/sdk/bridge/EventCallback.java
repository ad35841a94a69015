package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/** The host app's listener of the events scripts dispatch (see AppState). */
public interface EventCallback {
    void onEvent(String event, List<Object> args);
}
