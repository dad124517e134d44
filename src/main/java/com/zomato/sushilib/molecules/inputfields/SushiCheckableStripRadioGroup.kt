package com.zomato.sushilib.molecules.inputfields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical list of SushiCheckableStrip rows of which at most one is checked: checking a row
 * unchecks the one checked before.
 */
open class SushiCheckableStripRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        (child as? SushiCheckableStrip)?.setOnCheckedChangeListener { strip, checked ->
            if (checked) uncheckAllBut(strip)
        }
    }

    private fun uncheckAllBut(checked: SushiCheckableStrip) {
        for (i in 0 until childCount) {
            val strip = getChildAt(i) as? SushiCheckableStrip ?: continue
            if (strip !== checked && strip.isChecked) strip.isChecked = false
        }
    }
}
