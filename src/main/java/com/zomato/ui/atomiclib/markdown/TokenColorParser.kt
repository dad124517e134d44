package com.zomato.ui.atomiclib.markdown

import android.text.style.ForegroundColorSpan

/**
 * "{key|text}" shows the text in the colour the key names: a theme token (color_text_brand), a
 * colour and tint (red-500) or a hex value. Version 3 lets the text run over lines.
 */
class TokenColorParser(private val parserVersion: Int) :
    ColorMarkdownRule("(\\{)(.+?)(\\|)((.|\\n)+?)(\\})", "(\\{)(.+?)(\\|)(.+?)(\\})") {

    override fun createSpan(colorInt: Int): Any = ForegroundColorSpan(colorInt)

    override fun getVersion(): Int = parserVersion
}
