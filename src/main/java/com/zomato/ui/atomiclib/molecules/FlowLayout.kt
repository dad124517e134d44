package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

/**
 * Lays its children out in rows, starting a new row when the next child no longer fits.
 */
open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FlexboxLayout(context, attrs, defStyleAttr) {

    init {
        flexWrap = FlexWrap.WRAP
    }

    /**
     * Places each row by the horizontal part of gravity: start, centre or end.
     */
    fun setGravity(gravity: Int) {
        justifyContent = when (Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> JustifyContent.CENTER
            Gravity.RIGHT -> if (layoutDirection == LAYOUT_DIRECTION_RTL) JustifyContent.FLEX_START else JustifyContent.FLEX_END
            Gravity.LEFT -> if (layoutDirection == LAYOUT_DIRECTION_RTL) JustifyContent.FLEX_END else JustifyContent.FLEX_START
            else -> JustifyContent.FLEX_START
        }
    }

    class LayoutParams(width: Int, height: Int) : FlexboxLayout.LayoutParams(width, height)
}
