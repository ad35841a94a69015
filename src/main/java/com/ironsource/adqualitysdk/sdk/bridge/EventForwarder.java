/*
 * Fans each incoming event out three ways. It sends once at once with the inline flag set, then
 * posts two DeferredDispatch tasks through the bridge: one with sync false posted with false, and
 * one with sync true posted with true.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class EventForwarder implements BidContext {
  final BridgeCall bridge;

  EventForwarder(BridgeCall bridge) {
    this.bridge = bridge;
  }

  @Override
  public final void onEvent(final String event, List<Object> args) {
    BridgeCall.sendEvent(bridge, event, true, false, args);
    BridgeCall.postTask(
        bridge,
        new DeferredDispatch(
            this,
            event,
            false,
            args
        ),
        false
    );
    BridgeCall.postTask(
        bridge,
        new DeferredDispatch(
            this,
            event,
            true,
            args
        ),
        true
    );
  }
}
