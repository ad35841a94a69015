/*
 * Deferred half of ActivityEventHandler's two sends: when TaskRunner runs it, it sends the
 * already-prefixed name with the activity, reading the owner's bridge at that moment, with the
 * inline flag cleared.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

import java.util.Collections;

final class DeferredActivityDispatch extends BridgeTask {
  private ActivityEventHandler owner;
  private String eventName;
  private Activity activity;

  DeferredActivityDispatch(ActivityEventHandler owner, String eventName, Activity activity) {
    this.owner = owner;
    this.eventName = eventName;
    this.activity = activity;
  }

  @Override
  public final void run() {
    BridgeCall.sendEvent(
        owner.bridge,
        eventName,
        false,
        false,
        Collections.singletonList(activity)
    );
  }
}
