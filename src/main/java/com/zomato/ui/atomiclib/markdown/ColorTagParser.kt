package com.zomato.ui.atomiclib.markdown

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

/**
 * "<color=key>text</color>" shows the text in the colour the key names, as for "{key|text}".
 * Version 3 lets the text run over lines.
 */
class ColorTagParser(private val parserVersion: Int) :
    ColorMarkdownRule("(<color=)([^>]+?)(>)((.|\\n)+?)(</color>)", "(<color=)([^>]+?)(>)(.+?)(</color>)") {

    override fun createSpan(colorInt: Int): Any = ForegroundColorSpan(colorInt)

    override fun getVersion(): Int = parserVersion

    fun applyColorTags(stringBuilder: SpannableStringBuilder, context: Context): SpannableStringBuilder =
        applyTokenisedColor(stringBuilder, context)
}
