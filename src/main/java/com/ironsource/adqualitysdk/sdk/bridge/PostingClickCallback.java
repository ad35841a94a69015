/*
 * Wraps another click callback so each handleClick is posted through TaskRunner as a Task. The
 * wrapped callback then runs later with the same listener and view.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.View;

final class PostingClickCallback implements ClickListenerWrapper.ClickCallback {
	final ClickListenerWrapper.ClickCallback callback;
	PostingClickCallback(ClickListenerWrapper.ClickCallback callback) {
		this.callback = callback;
	}
	@Override
	public void handleClick(final ClickListenerWrapper listener, final View view) {
		TaskRunner.post(new Task() {
			@Override
			public void run() {
				callback.handleClick(listener, view);
			}
		});
	}
}
