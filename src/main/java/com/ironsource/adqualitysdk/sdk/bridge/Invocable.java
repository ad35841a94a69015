package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/** An object a script calls by method name. */
public interface Invocable {
    Object invoke(String method, List<Object> args, BidContext context);
}
