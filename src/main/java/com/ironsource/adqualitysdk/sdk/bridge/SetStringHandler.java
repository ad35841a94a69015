package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class SetStringHandler implements BidProviderBase.BidFunction {
    private BidProviderBase owner;

    SetStringHandler(BidProviderBase owner) {
        this.owner = owner;
    }

    @Override
    public final Object handle(List<Object> args, BidContext ctx) {
        this.owner.setString((String) BidProviderBase.getArgument(args, String.class));
        return BidProviderBase.getResult(this.owner);
    }
}
