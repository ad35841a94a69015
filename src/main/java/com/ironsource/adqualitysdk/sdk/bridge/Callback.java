package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * A listener of the event pipeline: the event manager's listeners hear onComplete() when the server
 * refuses the events (403); the connection monitor's listeners hear onReady() when the network is back.
 */
interface Callback {
    default void onComplete() {
    }

    default void onReady() {
    }
}
