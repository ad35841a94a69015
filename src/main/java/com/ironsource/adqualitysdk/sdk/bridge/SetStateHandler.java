/*
 * A bid function that sets the owner's state from the first argument, read as a String by
 * ArgsParser, and then returns the owner's result.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class SetStateHandler implements BidProviderBase.BidFunction {
    private BidProviderBase owner;

    SetStateHandler(BidProviderBase owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(List<Object> args, BidContext ctx) {
        this.owner.setState(ArgsParser.getArg(args, 0, String.class));
        return BidProviderBase.getResult(this.owner);
    }
}
