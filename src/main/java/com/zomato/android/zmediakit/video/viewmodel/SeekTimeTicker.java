/*
 * Reports the player's current position to the manager's listener, then reposts itself on the
 * manager's main handler. Once posted, it keeps ticking until it is removed from that handler.
 */
package com.zomato.android.zmediakit.video.viewmodel;

import androidx.media3.exoplayer.ExoPlayer;

public final class SeekTimeTicker implements Runnable {
    public final VideoPlayerManager viewModel;

    public SeekTimeTicker(VideoPlayerManager videoPlayerManager) {
        this.viewModel = videoPlayerManager;
    }

    @Override
    public final void run() {
        VideoPlayerManager.PlayerStateListener playerView = this.viewModel.playerView;
        ExoPlayer player = this.viewModel.player;
        // A null player is reported as position zero instead of failing.
        playerView.seekTimeChanged(player != null ? player.getCurrentPosition() : 0L);
        // Reports the position again every second.
        this.viewModel.mainHandler.getValue().postDelayed(this, 1000L);
    }
}
