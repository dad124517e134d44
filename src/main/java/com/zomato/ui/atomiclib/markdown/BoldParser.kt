/*
 * Turns a text range already collected by the tag walker into bold with a bold StyleSpan, under
 * the double-asterisk marker.
 */
package com.zomato.ui.atomiclib.markdown

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

class BoldParser : MarkdownStyle {
    override val tag: String
        get() = "**"

    override fun applyStyle(
        ssb: SpannableStringBuilder,
        start: Int,
        end: Int
    ): SpannableStringBuilder {
        // Skips the span only when both the builder and the range are empty.
        if(ssb.toString().isEmpty() && start == end) {
            return ssb
        }
        ssb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
