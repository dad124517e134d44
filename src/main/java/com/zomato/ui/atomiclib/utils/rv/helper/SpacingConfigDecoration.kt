/*
 * Asks the provider for each child's spacing by its adapter position and sets the four sides as
 * the item's offsets, which the layout manager reserves around it.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration

/**
 * Offsets each item by the spacing its provider gives for it; an unset side gets none.
 */
open class SpacingConfigDecoration(val spacingConfigurationProvider: SpacingConfigurationProvider) : RecyclerView.ItemDecoration() {

    interface SpacingConfigurationProvider {
        fun getSpacingConfiguration(position: Int, view: View, parent: RecyclerView): SpacingConfiguration
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val config = spacingConfigurationProvider.getSpacingConfiguration(parent.getChildAdapterPosition(view), view, parent)
        // Int.MIN_VALUE marks an unset side; e.g. left MIN_VALUE with top 8 gives offsets 0 and 8.
        fun Int.orZero() = if (this == Int.MIN_VALUE) 0 else this
        outRect.set(config.leftSpacing.orZero(), config.topSpacing.orZero(), config.rightSpacing.orZero(), config.bottomSpacing.orZero())
    }
}
