/*
 * Plays a bundled refresh sound through one lazily created MediaPlayer, restarting it from the
 * beginning if it is already playing. The player is released when the attached lifecycle stops.
 * Failures are logged through the network communicator and are never thrown.
 */
package com.zomato.commons.common

import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zomato.commons.R
import com.zomato.commons.helpers.ResourceUtils
import com.zomato.commons.network.NetworkConfigHolder

internal class PullToRefreshAudioHelperImpl : PullToRefreshAudioHelper {

    private var mediaPlayer: MediaPlayer? = null

    override fun attachAudioLifeCycleOwner(lifecycle: Lifecycle) {
        // Registering as an observer is what delivers ON_STOP to doOnStop; without this call the
        // player is released only after a playback failure.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun doOnStop() {
        kotlin.runCatching {
            mediaPlayer?.release()
            mediaPlayer = null
        }.onFailure {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(it)
        }
    }

    override fun playRefreshAudioClip() {
        kotlin.runCatching {

            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(ResourceUtils.getContext(), R.raw.ui_refresh_feed)
            }

            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
                mediaPlayer?.seekTo(0)
            }

            mediaPlayer?.start()
        }.onFailure {
            // Releasing and dropping the player makes the next play call create a fresh one.
            mediaPlayer?.release()
            mediaPlayer = null
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(it)
        }
    }
}
