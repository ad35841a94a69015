/*
 * Bid function that ignores its arguments and context and returns the owning provider's current
 * state.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class GetStateHandler implements BidProviderBase.BidFunction {
    private BidProviderBase owner;

    GetStateHandler(BidProviderBase owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(List<Object> args, BidContext ctx) {
        return this.owner.getState();
    }
}
