/*
 * Deferred half of ActivityLifecycleTracker's two sends: when run, it calls dispatchDeferred,
 * which adds the prefix to the stored name again and sends it with the inline flag cleared.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class DeferredListDispatch extends BridgeTask {

  private ActivityLifecycleTracker owner;

  private String eventName;

  private List list;

  DeferredListDispatch(ActivityLifecycleTracker owner, String eventName, List list) {
    this.owner = owner;
    this.eventName = eventName;
    this.list = list;
  }

  @Override
  public final void run() {
    ActivityLifecycleTracker.dispatchDeferred(owner, eventName, list);
  }
}
