package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/** Where a provider's function reports the calls it sees. */
public interface BidContext {
    void onEvent(String event, List<Object> args);
}
