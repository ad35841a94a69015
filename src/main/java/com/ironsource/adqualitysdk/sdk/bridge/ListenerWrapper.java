/*
 * Base for the listener wrappers: it holds the listener given at construction, which may be null,
 * and returns it through the final getListener.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

public class ListenerWrapper<T> implements BidObject<T> {
    private T listener;

    public ListenerWrapper(T listener) {
        this.listener = listener;
    }

    @Override
    public final T getListener() {
        return this.listener;
    }
}
