/*
 * Plain view used as a placeholder block inside shimmer layouts. It reads a background color and a
 * corner radius from XML attributes, then paints one solid background color, chosen once at
 * construction.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.zomato.sushilib.atoms.views.RoundedView
import com.zomato.ui.atomiclib.R

class ShimmerChildView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes), RoundedView {

    /**
     * Color precedence: a non-null defaultShimmerColor always wins. Otherwise an XML bgColor of
     * exactly white is swapped for the library default color resource. White is also the fallback
     * when the attribute is absent.
     */
    init {
        val DEFAULT_SHIMMER_CHILD_VIEW_COLOR = R.color.default_shimmer_child_view_color
        var bgColor = Color.WHITE
        var typedArray: TypedArray? = null
        try {
            typedArray = context.theme?.obtainStyledAttributes(attrs, R.styleable.ShimmerChildView, 0, 0)
            bgColor = typedArray?.getColor(R.styleable.ShimmerChildView_bgColor, Color.WHITE) ?: Color.WHITE
            typedArray?.getDimension(R.styleable.ShimmerChildView_shimmer_corner_radius, 0f)?.let { cornerRadius = it }
        } finally {
            typedArray?.recycle()
        }

        bgColor = defaultShimmerColor ?: if (bgColor == Color.WHITE) {
            resources.getColor(DEFAULT_SHIMMER_CHILD_VIEW_COLOR)
        } else {
            bgColor
        }

        setBackgroundColor(bgColor)
    }

    companion object {
        /**
         * Shared by every instance and read only in init, so changing it affects views created
         * afterwards, not existing ones.
         */
        var defaultShimmerColor : Int? = null
    }
}
