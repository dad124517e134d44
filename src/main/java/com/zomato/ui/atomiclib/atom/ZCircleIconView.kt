/*
 * Shows an icon code as text on a circular GradientDrawable background, styled from
 * CircularIconData. setIconData works out the visibility, text, colors and size-based dimensions,
 * then calls setBackgroundWithStroke to paint the fill and the border.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zomato.sushilib.molecules.tags.SushiCircleIconView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.button.CircularIconData
import com.zomato.ui.atomiclib.utils.getAccentColor
import com.zomato.ui.atomiclib.utils.getButtonDimensionSize
import com.zomato.ui.atomiclib.utils.getButtonViewType
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.nonNull

class ZCircleIconView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.circleIconTextStyle
) : SushiCircleIconView(ctx, attrs, defStyleAttr) {

    fun setBackgroundWithStroke(
        @ColorInt bgColor: Int = Color.TRANSPARENT,
        @ColorInt strokeColor: Int,
        strokeWidth: Int = resources.getDimensionPixelSize(R.dimen.sushi_stoke_width_small)
    ) {
        // The drawable is mutated before its stroke and color change, so shared drawable state is
        // not altered for other views. The cast assumes the background is a GradientDrawable and
        // throws otherwise.
        background.mutate()
        val circle = background as GradientDrawable
        circle.setStroke(
            strokeWidth,
            ColorStateList.valueOf(strokeColor)
        )
        circle.setColor(bgColor)
    }

    fun setIconData(data: CircularIconData?, nullVisibility: Int = View.GONE) {
        // The icon is visible only for a non-blank code; null data, a null code or a blank code
        // all get nullVisibility, which is GONE by default.
        visibility = if (data?.code?.isNullOrBlank() == false) View.VISIBLE else nullVisibility
        text = data?.code.nonNull()
        var textColor: Int =
            context?.getColorFromDataWithTransparency(data?.color) ?: context.getAccentColor()
        var bgColor: Int =
            context?.getColorFromDataWithTransparency(data?.bgColor) ?: if (getButtonViewType(
                    data?.type
                ) == 0
            ) textColor else Color.TRANSPARENT
        // Type 0 draws white text over its text-colored fill, and other types draw in textColor.
        // For example, type 0 with a red color gives a red circle with a white glyph.
        val filledTextColor: Int =
            if (getButtonViewType(data?.type) == 0) ContextCompat.getColor(
                context, R.color.sushi_white
            ) else textColor
        var strokeColor: Int = context?.getColorFromDataWithTransparency(data?.borderColor)
            ?: textColor

        var strokeWidth: Int = resources.getDimensionPixelSize(R.dimen.sushi_stoke_width_small)
        var padding: Int = resources.getDimensionPixelSize(R.dimen.circular_icon_padding_large)
        var textSize: Float = resources.getDimension(R.dimen.circular_icon_textsize_large)
        // Sizes 1 and 2 thin the stroke and shrink the padding and text, while any other value
        // keeps the large defaults set above.
        when (getButtonDimensionSize(data?.size)) {
            1 -> {
                strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_point_five)
                padding = resources.getDimensionPixelSize(R.dimen.circular_icon_padding_medium)
                textSize = resources.getDimension(R.dimen.circular_icon_textsize_medium)
            }

            2 -> {
                strokeWidth = resources.getDimensionPixelSize(R.dimen.dimen_point_five)
                padding = resources.getDimensionPixelSize(R.dimen.circular_icon_padding_small)
                textSize = resources.getDimension(R.dimen.circular_icon_textsize_small)
            }
        }
        setTextColor(filledTextColor)
        // An explicitStrokeWidth in the data overrides the size-based width.
        strokeWidth = data?.explicitStrokeWidth ?: strokeWidth
        setBackgroundWithStroke(
            bgColor,
            strokeColor,
            strokeWidth = strokeWidth
        )
        setPadding(padding, padding, padding, padding)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
