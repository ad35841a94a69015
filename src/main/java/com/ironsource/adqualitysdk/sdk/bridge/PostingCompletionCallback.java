/*
 * Wraps a completion callback so that the MediaPlayer's completion notice reaches it on the main
 * thread through TaskRunner.post, not on the calling thread.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;

final class PostingCompletionCallback implements CompletionListenerWrapper.CompletionCallback {
	final CompletionListenerWrapper.CompletionCallback callback;
	PostingCompletionCallback(CompletionListenerWrapper.CompletionCallback callback) {
		this.callback = callback;
	}
	@Override
	public void handleCompletion(final CompletionListenerWrapper listener, final MediaPlayer player) {
		TaskRunner.post(new Task() {
			@Override
			public void run() {
				callback.handleCompletion(listener, player);
			}
		});
	}
}
