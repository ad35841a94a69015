/*
 * Queued by EventForwarder through BridgeCall.postTask; when run, it sends the stored event and
 * payload through the owner's bridge, inline flag cleared, fourth flag taken from sync.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class DeferredDispatch extends Action {
  private EventForwarder owner;

  private String eventName;

  private boolean sync;

  private List payload;

  DeferredDispatch(
      EventForwarder owner,
      String eventName,
      boolean sync,
      List payload
  ) {
    this.owner = owner;
    this.eventName = eventName;
    this.sync = sync;
    this.payload = payload;
  }

  @Override
  public final void run() {
    BridgeCall.sendEvent(owner.bridge, eventName, false, sync, payload);
  }
}
