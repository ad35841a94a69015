package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;

final class ReadyListenerWrapper implements CompletionListenerWrapper.CompletionCallback {
	final CompletionListenerWrapper.CompletionCallback callback;
	ReadyListenerWrapper(CompletionListenerWrapper.CompletionCallback callback) {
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
