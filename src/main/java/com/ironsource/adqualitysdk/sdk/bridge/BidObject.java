package com.ironsource.adqualitysdk.sdk.bridge;

/** An object the bridge put in place of an ad SDK's or app's own object. */
public interface BidObject<T> {

    /** The listener this object wraps, if it wraps one. */
    default T getListener() {
        return null;
    }

    /** The object as the script should see it. */
    default Object asObject() {
        return this;
    }
}
