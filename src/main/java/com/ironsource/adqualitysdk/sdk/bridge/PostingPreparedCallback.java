/*
 * Wraps another prepared callback so handlePrepared returns at once. The wrapped callback later
 * receives the same listener and MediaPlayer from a Task posted through TaskRunner.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.media.MediaPlayer;

final class PostingPreparedCallback implements PreparedListenerWrapper.PreparedCallback {
    final PreparedListenerWrapper.PreparedCallback callback;

    PostingPreparedCallback(PreparedListenerWrapper.PreparedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handlePrepared(final PreparedListenerWrapper listener, final MediaPlayer player) {
        TaskRunner.post(new Task() {
            @Override
            public void run() {
                callback.handlePrepared(listener, player);
            }
        });
    }
}
