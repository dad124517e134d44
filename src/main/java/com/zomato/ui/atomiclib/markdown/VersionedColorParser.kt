/*
 * Works as a MarkdownStyle for the "||" tag, so the parser strips both tags and passes in only the
 * range between them to colour.
 */
package com.zomato.ui.atomiclib.markdown

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getAccentColor

/**
 * "||text||" shows the text in the theme's accent colour.
 */
class VersionedColorParser(val version: Int) : MarkdownStyle {

    override val tag: String
        get() = "||"

    override fun applyStyle(ssb: SpannableStringBuilder, start: Int, end: Int): SpannableStringBuilder {
        // An empty or reversed range adds no span and returns the builder unchanged.
        if (start >= end) return ssb
        ssb.setSpan(ForegroundColorSpan(AtomicUiKit.context.getAccentColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
