/*
 * Draws a separator-with-text row: init inflates the layout into this horizontal LinearLayout and
 * caches the two separator views and the title, then setData binds all three from the one
 * separator config.
 */
package com.zomato.ui.lib.organisms.separator.textseparator

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setSeparatorConfigData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ZSeparatorWithText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DataBindable<ZSeparatorWithTextData> {

    val leftSeparator: ZSeparator?
    val rightSeparator: ZSeparator?
    val titleView: ZTextView?

    init {
        // Inflating first matters, because the lookups below search only the children this call
        // attaches; without it the three fields would stay null.
        inflate(context, R.layout.layout_separator_with_text, this)
        leftSeparator = findViewById(R.id.left_separator)
        rightSeparator = findViewById(R.id.right_separator)
        titleView = findViewById(R.id.title)
        orientation = HORIZONTAL
    }

    override fun setData(data: ZSeparatorWithTextData?) {
        titleView?.setTextDataWithMarkdown(
            ZTextData.create(
                33,
                data?.separator?.title,
                colorRes = R.color.sushi_grey_900
            )
        )
        // Both sides get the same config, so they match; with null data each receives null.
        leftSeparator?.setSeparatorConfigData(data?.separator)
        rightSeparator?.setSeparatorConfigData(data?.separator)
    }
}
