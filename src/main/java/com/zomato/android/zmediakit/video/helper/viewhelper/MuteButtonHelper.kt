/*
 * Styles a sound-toggle icon over the video and switches the player's volume between zero and a
 * nonzero value on each tap. The view is cast once when the helper is built, and if it is not a
 * ZIconFontTextView every call here does nothing. The click does not change the icon text. Only
 * setupView and callers of showMutedIcon or showUnmutedIcon change it.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper

import android.view.View
import com.zomato.android.zmediakit.video.viewmodel.VideoPlayerManager
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable

class MuteButtonHelper(
    view: View,
    private val viewModel: VideoPlayerManager,
) : VolumeButtonViewHelper {

    private val soundIcon = view as? ZIconFontTextView
    override fun setupView() {
        soundIcon?.let {
            it.setRoundedRectangleBackgroundDrawable(
                ResourceThemeResolver.getColor(
                    it.context,
                    R.color.color_black_alpha_sixty
                ),
                AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_corner_radius_large)
            )
        }

        showUnmutedIcon()
    }

    override fun attachClickListener() {
        soundIcon?.setOnClickListener {
            // Only a volume of exactly 0f counts as muted, and any other value goes to the else
            // branch. With a null player the comparison is false and the assignment has no effect.
            if (viewModel.player?.volume == 0f) {
                viewModel.player?.volume = 100f
            } else {
                viewModel.player?.volume = 0f
            }
        }
    }

    override fun showMutedIcon() {
        soundIcon?.text = AtomicUiKit.getString(R.string.icon_font_sound_no)
    }

    override fun showUnmutedIcon() {
        soundIcon?.text = AtomicUiKit.getString(R.string.icon_font_sound_on)
    }


}
