/*
 * Keeps a SeekBar in step with VideoPlayerManager. seekToPosition sets the maximum and enables the
 * bar. seekToMillis moves the progress and animates over 400 ms only while playing. play installs
 * the drag listener that pauses, seeks and optionally resumes. Progress values are passed straight
 * to the player as positions, so progress and max use the player's time unit. cancelAnimation runs
 * before each new animator and on release, so only one animator targets the bar at a time.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.zomato.android.zmediakit.video.viewmodel.VideoPlayerManager

class SeekBarHelper(
    view: View,
    private val viewModel: VideoPlayerManager,
) : SeekBarViewHelper {

    private val seekBar = view as? SeekBar

    var progressAnimator: ObjectAnimator? = null

    /**
     * One shared instance. It is added to each new animator in seekToMillis and removed by
     * removeAllListeners in cancelAnimation.
     */
    val animatorListener = SeekBarAnimatorListener()

    override fun release() {
        cancelAnimation()
        seekBar?.progress = (viewModel.player?.currentPosition ?: 0).toInt()
    }

    inner class SeekBarAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            // If the player is null or back at position 0, the bar snaps to zero instead of
            // keeping the animated value.
            if ((viewModel.player?.currentPosition ?: 0L) == 0L)
                seekBar?.progress = 0
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if ((viewModel.player?.currentPosition ?: 0L) == 0L)
                seekBar?.progress = 0
        }

    }

    private fun cancelAnimation() {
        progressAnimator?.apply {
            cancel()
            end()
            removeAllListeners()
        }
        progressAnimator = null
        seekBar?.animation?.setAnimationListener(null)
    }

    /**
     * Only tints the progress drawable and the thumb with the given colour using SRC_ATOP.
     * Progress is not changed.
     */
    override fun seekTo(progressDrawableColor: Int) {
        seekBar?.progressDrawable?.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                progressDrawableColor,
                BlendModeCompat.SRC_ATOP
            )

        seekBar?.thumb?.colorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                progressDrawableColor,
                BlendModeCompat.SRC_ATOP
            )
    }

    override fun pause() {
        seekBar?.isEnabled = false
    }

    override fun setMuted(muted: Boolean) {
        seekBar?.isEnabled = muted
    }

    override fun seekToMillis(position: Long) {

        cancelAnimation()

        // Example: seekToMillis(5000) while paused sets progress to 5000 at once. While playing,
        // it animates linearly from the current progress to 5000 over 400 ms.
        if (!viewModel.isPlaying()) {
            seekBar?.progress = position.toInt()
            return
        }

        progressAnimator = ObjectAnimator.ofInt(
            seekBar,
            "progress",
            position.toInt()
        )

        progressAnimator?.apply {
            duration = 400L
            interpolator = LinearInterpolator()
            addListener(animatorListener)
            start()
        }

        seekBar?.clearAnimation()
    }

    override fun seekToPosition(position: Long?) {
        position?.toInt()?.let {
            seekBar?.max = it
            seekBar?.isEnabled = true
        }
    }

    override fun play() {
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var wasPlaying: Boolean = false

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean,
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Records the state before the drag pauses playback, so onStopTrackingTouch
                // resumes only if it was playing.
                wasPlaying = viewModel.isPlaying()
                viewModel.player?.pause()
                viewModel.playWhenReady = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // If the bar is null, the seek goes to position 0.
                val seekPosition = seekBar?.progress?.toLong() ?: 0L
                viewModel.player?.seekTo(seekPosition)

                if (wasPlaying) {
                    viewModel.play()
                }
            }

        })
    }


}
