/*
 * Drives a circular play/pause icon. applyDefaultStyle gives it a translucent dark fill and stroke
 * and shows the play glyph, and attachClickListener toggles playback through VideoPlayerManager. A
 * view of any other type turns every method into a no-op. The pause branch leaves the icon text as
 * it is, so going back to the play glyph depends on a caller invoking showPlayIcon.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper

import android.view.View
import com.zomato.android.zmediakit.video.viewmodel.VideoPlayerManager
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZCircleIconView
import com.zomato.ui.atomiclib.init.AtomicUiKit

class PlayPauseButtonHelper(
    view: View,
    private val viewModel: VideoPlayerManager,
) : PlayButtonViewHelper {
    private val iconView = view as? ZCircleIconView

    override fun attachClickListener() {
        iconView?.setOnClickListener {
            if (viewModel.isPlaying()) {
                viewModel.player?.pause()
                // Clears the manager's playWhenReady together with the pause, the same pair
                // SeekBarHelper uses when a drag starts.
                viewModel.playWhenReady = false
            } else {
                // The pause glyph is set before play() is requested, so the icon updates even if
                // the player needs time to become ready.
                showPauseIcon()
                viewModel.play()
            }
        }
    }

    override fun showPlayIcon() {
        iconView?.text = AtomicUiKit.getString(R.string.icon_font_play_outline)
    }

    override fun showPauseIcon() {
        iconView?.text = AtomicUiKit.getString(R.string.icon_font_pause_circle_outline)
    }

    override fun applyDefaultStyle() {
        iconView?.run {
            setBackgroundWithStroke(
                ResourceThemeResolver.getColor(
                    context,
                    R.color.color_black_alpha_sixty,
                ),
                ResourceThemeResolver.getColor(
                    context,
                    R.color.color_black_alpha_sixty,
                ),
            )
        }
        showPlayIcon()
    }

}
