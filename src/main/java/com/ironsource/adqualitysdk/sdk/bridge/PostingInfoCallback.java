/*
 * Wraps an info callback so that the MediaPlayer's info notice reaches it on the main thread
 * through TaskRunner.post.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;

final class PostingInfoCallback implements InfoListenerWrapper.InfoCallback {
	final InfoListenerWrapper.InfoCallback callback;
	PostingInfoCallback(InfoListenerWrapper.InfoCallback callback) {
		this.callback = callback;
	}
	@Override
	public boolean handleInfo(final InfoListenerWrapper listener, final MediaPlayer player,
			final int what, final int extra) {
		TaskRunner.post(new Task() {
			@Override
			public void run() {
				callback.handleInfo(listener, player, what, extra);
			}
		});
		// Returns false at once, before the wrapped callback has run, so that callback's own
		// boolean result is discarded.
		return false;
	}
}
