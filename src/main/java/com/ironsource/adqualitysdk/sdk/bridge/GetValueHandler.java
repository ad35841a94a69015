/*
 * Bid function that reads a value from the owning provider, using its first argument as the name.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class GetValueHandler implements BidProviderBase.BidFunction {
    private BidProviderBase owner;

    GetValueHandler(BidProviderBase owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(List<Object> args, BidContext ctx) {
        // The first argument must be a String, or the cast throws.
        return BidProviderBase.readValue(this.owner, (String) args.get(0));
    }
}
