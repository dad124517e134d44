package com.zomato.sushilib.molecules.inputfields

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat

/**
 * The design system's check box. A checkChangeAllowedListener may refuse a change: it gets the
 * state asked for and the box changes only when it answers true.
 */
open class SushiCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkboxStyle,
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    var checkChangeAllowedListener: CheckChangeAllowedListener? = null

    /**
     * The colour of the box.
     */
    fun setControlColor(color: Int) {
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color))
    }

    override fun setChecked(checked: Boolean) {
        if (checked != isChecked && checkChangeAllowedListener?.isCheckChangeAllowed(checked) == false) return
        super.setChecked(checked)
    }

    fun interface CheckChangeAllowedListener {
        fun isCheckChangeAllowed(toChecked: Boolean): Boolean
    }
}
