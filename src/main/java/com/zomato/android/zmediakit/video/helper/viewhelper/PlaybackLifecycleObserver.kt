/*
 * Ties the player's life to both the host Lifecycle and the view's window attachment. Resume or
 * attach rebuilds the player at savedPosition when nothing is playing. Pause or detach records the
 * position, then stops, releases and drops the player. While isAttached is false, lifecycle events
 * are ignored until the next attach sets it again.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zomato.android.zmediakit.video.viewmodel.VideoPlayerManager

class PlaybackLifecycleObserver(private val viewModel: VideoPlayerManager) : LifeCycleHelper {

    private var lifecycle: Lifecycle? = null
    private var isAttached = true

    private val lifecycleObserver = LifecycleEventObserver { _: LifecycleOwner, event ->

        if (!isAttached) return@LifecycleEventObserver
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.run {
                if (isPlaying().not()) {
                    playerView.onResumeView()
                    // Passes the position stored at the most recent pause or detach.
                    preparePlayer(savedPosition)
                }
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            viewModel.run {
                playerView.onPauseView()
                // The position has to be read before release() and before the reference is nulled,
                // or it would be lost.
                player?.let { savedPosition = it.currentPosition }
                player?.apply {
                    stop()
                    release()
                    removeListener(playerListener)
                }
                player = null
            }

        }
    }

    override fun onAttachToWindow() {
        lifecycle?.addObserver(lifecycleObserver)
        isAttached = true
        viewModel.run {
            if (isPlaying().not()) {
                playerView.onResumeView()
                preparePlayer(savedPosition)
            }
        }
    }

    override fun onDetachFromWindow() {
        isAttached = false
        lifecycle?.removeObserver(lifecycleObserver)
        viewModel.run {
            // Unlike ON_PAUSE, detach also pauses and clears playWhenReady before tearing down.
            player?.pause()
            playWhenReady = false
            playerView.onPauseView()
            player?.let { savedPosition = it.currentPosition }
            player?.apply {
                stop()
                release()
                removeListener(playerListener)
            }
            player = null
        }
    }


    /**
     * Removing the observer from the previous Lifecycle first keeps it registered with one owner
     * at a time. A newly added observer is sent catch-up events, so attaching to an already
     * resumed owner can run the ON_RESUME branch at once.
     */
    override fun onLifecycleChanged(lifecycle: Lifecycle) {
        this.lifecycle?.removeObserver(lifecycleObserver)
        this.lifecycle = lifecycle
        lifecycle.addObserver(lifecycleObserver)
    }

}
