/*
 * Wraps another seek-complete callback, posting each handleSeekComplete through TaskRunner. The
 * wrapped callback later runs with the same listener and MediaPlayer.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;

final class PostingSeekCompleteCallback implements SeekCompleteListenerWrapper.SeekCompleteCallback {
	final SeekCompleteListenerWrapper.SeekCompleteCallback callback;
	PostingSeekCompleteCallback(SeekCompleteListenerWrapper.SeekCompleteCallback callback) {
		this.callback = callback;
	}
	@Override
	public void handleSeekComplete(final SeekCompleteListenerWrapper listener, final MediaPlayer player) {
		TaskRunner.post(new Task() {
			@Override
			public void run() {
				callback.handleSeekComplete(listener, player);
			}
		});
	}
}
