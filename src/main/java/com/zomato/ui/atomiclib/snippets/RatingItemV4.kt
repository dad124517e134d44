/*
 * Wraps an inflated StarView and drives it. Each fill method passes a fraction to setStar, along
 * with the current default, fill and border colors and two fixed stroke dimensions. The colors
 * start from the library palette, and updateColors can replace them.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.StarView
import com.zomato.ui.atomiclib.data.BarRatingData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.snippet.commons.R

class RatingItemV4 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Nullable because findViewById returns null when the inflated layout has no view with id
     * star; every fill call then does nothing.
     */
    private val starView: StarView?
    private val cornerStrokeWidth =
        resources.getDimensionPixelOffset(R.dimen.corner_stroke_one).toFloat()
    private val borderWidth =
        resources.getDimensionPixelOffset(R.dimen.dimen_point_seven).toFloat()

    var borderColor = ContextCompat.getColor(context, R.color.sushi_grey_400)
    var defaultColor = ContextCompat.getColor(context, R.color.sushi_white)
    var filledColor = ContextCompat.getColor(context, R.color.sushi_yellow_600)

    init {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.layout_rating_item_v4, this)
        starView = v.findViewById(R.id.star)
    }

    fun fillPartially(fillPercent: Double) {
        starView?.setStar(
            fillPercent,
            defaultColor,
            filledColor,
            borderColor,
            cornerStrokeWidth,
            borderWidth
        )
    }

    fun fillStarCompletly() {
        starView?.setStar(1.0, defaultColor, filledColor, borderColor, cornerStrokeWidth, borderWidth)
    }

    fun fillStarToDefaultState() {
        starView?.setStar(0.0, defaultColor, filledColor, borderColor, cornerStrokeWidth, borderWidth)
    }

    /**
     * Each color is replaced only when the conversion yields a non-null value; otherwise the
     * current one stays. Nothing is redrawn here, so call a fill method afterwards to apply the
     * new colors.
     */
    fun updateColors(rating: BarRatingData) {
        defaultColor = getColorFromDataWithTransparency(context, rating.defaultColor) ?: defaultColor
        filledColor = getColorFromDataWithTransparency(context, rating.starColor) ?: filledColor
        borderColor = getColorFromDataWithTransparency(context, rating.borderColor) ?: borderColor
    }

    companion object
}
