package com.zomato.ui.atomiclib.markdown

import android.text.SpannableStringBuilder

/**
 * A markdown style set off by the same [tag] on both sides ("**bold**"): the parser drops the
 * tags and applies the style to the text between them.
 */
interface MarkdownStyle {
    val tag: String

    fun applyStyle(ssb: SpannableStringBuilder, start: Int, end: Int): SpannableStringBuilder
}
