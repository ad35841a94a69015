package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

import java.util.Collections;

/**
 * Adapter to match ElementQuery with View.
 */
final class ViewMatchAdapter implements ViewFilter {
  private BridgeCall bridge;
  private ElementQuery query;

  /**
   * Create a Adapter for the selector.
   */
  ViewMatchAdapter(BridgeCall manager, ElementQuery selector) {
    bridge = manager;
    query = selector;
  }

  @Override
  public final boolean accept(final View root) {
    return query.find(BridgeCall.rootOf(bridge), bridge,
        Collections.singletonList(root)).isMatch();
  }
}
