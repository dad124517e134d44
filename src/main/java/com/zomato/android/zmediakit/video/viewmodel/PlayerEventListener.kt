/*
 * Forwards ExoPlayer callbacks to the view held in manager.interaction and starts or stops the
 * progress ticker on the manager's main-thread handler. Playing posts manager.progressUpdater,
 * while pausing or an error clears the handler's queue. Reaching the end also clears the manager's
 * play intent and rewinds the player.
 */
package com.zomato.android.zmediakit.video.viewmodel

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlayerEventListener(
        val manager: VideoPlayerManager
) : Player.Listener {
    override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
        manager.interaction.onLoadingState(isLoading)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        if (isPlaying) {
            manager.interaction.onPlayingState()
            // A null token removes every pending callback on the shared handler, so at most one
            // progressUpdater is queued even if playing is reported twice in a row.
            manager.mainHandler.value.removeCallbacksAndMessages(null)
            manager.mainHandler.value.post(manager.progressUpdater)
        } else {
            manager.interaction.onPausedState()
            manager.mainHandler.value.removeCallbacksAndMessages(null)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                // When ready, pushes position, duration and volume to the view; with no player
                // these fall back to 0, null and 0f.
                manager.interaction.seekTimeChanged(
                    manager.player?.currentPosition ?: 0
                )
                manager.interaction.onPreparedState(manager.player?.duration)
                manager.interaction.volumeChanged(
                    manager.player?.volume ?: 0.0f
                )
            }
            Player.STATE_ENDED -> {
                manager.interaction.onEndedState()
                // Both flags are cleared so a rebuilt or re-prepared player does not start on its
                // own, and seeking to 0 makes the next play start over.
                manager.playWhenReady = false
                manager.player?.playWhenReady = false
                manager.player?.seekTo(0)
            }
            else -> Unit
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        manager.interaction.onErrorState()
        manager.mainHandler.value.removeCallbacksAndMessages(null)
    }

    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
        manager.interaction.volumeChanged(volume)
    }
}
