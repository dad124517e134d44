/*
 * A radio button whose circle colour callers can set directly with a single colour.
 */
package com.zomato.sushilib.molecules.inputfields

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat

/**
 * The design system's radio button.
 */
open class SushiRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.radioButtonStyle,
) : AppCompatRadioButton(context, attrs, defStyleAttr) {

    /**
     * The colour of the button's circle.
     */
    fun setControlColor(color: Int) {
        // One colour for every state, checked or not, applied through the compat helper so the
        // tint also works on older API levels.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color))
    }
}
