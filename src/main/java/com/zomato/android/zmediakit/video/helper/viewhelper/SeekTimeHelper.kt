/*
 * Writes the current position and duration into a text label through the seek_time_format string,
 * with each time formatted by FileUtils.getTimeString. onReady gives the label a dark rounded
 * background and then writes a first value. If the view is not a ZTextView, both methods do
 * nothing.
 */
package com.zomato.android.zmediakit.video.helper.viewhelper

import android.view.View
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable

class SeekTimeHelper(
    view: View,
) : SeekTimeViewHelper {

    private val timeLabel = view as? ZTextView

    override fun onProgressChanged(position: Long, duration: Long) {
        timeLabel?.let {
            it.text = String.format(
                AtomicUiKit.getString(R.string.seek_time_format),
                FileUtils.getTimeString(position),
                FileUtils.getTimeString(duration)
            )
        }
    }

    override fun onReady() {
        timeLabel?.let {
            it.setRoundedRectangleBackgroundDrawable(
                ResourceThemeResolver.getColor(
                    it.context,
                    com.zomato.ui.atomiclib.R.color.color_black_alpha_sixty
                ),
                AtomicUiKit.getDimensionPixelSize(com.zomato.ui.atomiclib.R.dimen.sushi_corner_radius_large)
            )
        }
        // Both arguments are -1, so the first text shown is whatever getTimeString returns for -1,
        // until real progress arrives.
        onProgressChanged(-1L, -1L)

    }


}
