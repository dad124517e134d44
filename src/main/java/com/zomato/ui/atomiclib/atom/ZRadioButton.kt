/*
 * A radio button that differs from SushiRadioButton only in defaulting its style attribute to the
 * sushilib radioButtonStyle.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import com.zomato.sushilib.R
import com.zomato.sushilib.molecules.inputfields.SushiRadioButton

class ZRadioButton @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonStyle
) : SushiRadioButton(ctx, attrs, defStyleAttr)
