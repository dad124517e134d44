/*
 * Applies a ZCheckboxData to a SushiCheckBox, setting its text, color, font size, checked state
 * and weight, and keeps the data in currentData. A null argument leaves everything unchanged.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import com.zomato.sushilib.R
import com.zomato.sushilib.molecules.inputfields.SushiCheckBox
import com.zomato.ui.atomiclib.data.checkbox.ZCheckboxData

class ZCheckBox @JvmOverloads constructor(
    private val ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.checkboxStyle
) : SushiCheckBox(ctx, attrs, defStyle) {

    var currentData: ZCheckboxData? = null

    fun setCheckBoxData(checkBoxData: ZCheckboxData?) {
        checkBoxData?.let {
            currentData = it
            text = it.text.text
            setTextColor(it.text.getTextColor(ctx))
            val textType = it.text.type
            // The font type falls back to 13 when applyFontSize is false or the text has no type.
            // ZTextView.resolveZTextType maps the type to a dimension, which is applied in pixels.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    ZTextView.resolveZTextType(
                        if (!it.applyFontSize || textType == null) 13 else textType
                    )
                )
            )
            isChecked = it.isChecked
            if (it.makeTextStyleBold) {
                setTypeface(typeface, Typeface.BOLD)
            } else {
                // The normal branch builds a typeface from the current one in NORMAL style, so
                // bold from an earlier call does not stay.
                setTypeface(Typeface.create(typeface, Typeface.NORMAL))
            }
        }
    }
}
