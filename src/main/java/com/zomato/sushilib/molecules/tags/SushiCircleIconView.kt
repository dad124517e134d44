package com.zomato.sushilib.molecules.tags

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.zomato.sushilib.atoms.textviews.SushiIconTextView

/**
 * An icon-font character centred in a circle; the background is an oval GradientDrawable whose
 * fill and stroke callers set.
 */
open class SushiCircleIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : SushiIconTextView(context, attrs, defStyleAttr) {

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
        }
    }
}
