/*
 * On each network change, it clears all pending callbacks and messages on the manager's handler
 * and posts one RetryTask. The task runs at once if the network is connected or retryOnConnect is
 * set; otherwise it waits for the manager's retry delay.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class DelayedRetryListener implements NetworkStateListener {

	final EventManager owner;
	private boolean    retryOnConnect;

	DelayedRetryListener(EventManager owner, boolean retryOnConnect) {
		this.owner = owner;
		this.retryOnConnect = retryOnConnect;
	}

	@Override
	public final void onNetworkChanged(int type) {
		EventManager.getHandler(owner).removeCallbacksAndMessages(null);
		EventManager.getHandler(owner).postDelayed(new RetryTask(this), !EventManager.isConnected(owner, type) && !retryOnConnect ? EventManager.getRetryDelay(owner) : 0L);
	}

}
