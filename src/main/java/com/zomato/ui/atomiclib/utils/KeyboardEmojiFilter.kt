package com.zomato.ui.atomiclib.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Filters run in order: emoji cut, newline cut, then the length limit on what remains.
 */
class KeyboardEmojiFilter(private val maxLength: Int, private val maxLines: Int) {

    /**
     * Recounted on every edit from the newlines kept in the text, then raised by each newline
     * being typed.
     */
    var currentLine: Int = 1

    fun getFilter(): Array<InputFilter> = arrayOf(
        InputFilter { source, start, end, spanned, dstart, dend ->
            filterEmoji(source, start, end, spanned, dstart, dend)
        },
        InputFilter { source, start, end, spanned, dstart, dend ->
            filterNewlines(source, start, end, spanned, dstart, dend)
        },
        InputFilter.LengthFilter(maxLength)
    )

    // Cuts the input at the first newline that goes past maxLines
    private fun filterNewlines(
        source: CharSequence,
        start: Int,
        end: Int,
        spanned: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        currentLine = 1 + (0 until spanned.length).count { (it < dstart || it >= dend) && spanned[it] == '\n' }
        for (index in start until end) {
            if (source[index] == '\n')
                // For example, with maxLines 2 and currentLine 2, "a\nb" becomes "a". The counter
                // still moves to 3.
                if (++currentLine > maxLines) {
                    return source.subSequence(0, index).toString()
                }
        }
        return null
    }

    // Cuts the input at the first surrogate, symbol or non-spacing mark character
    private fun filterEmoji(
        source: CharSequence,
        start: Int,
        end: Int,
        spanned: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        for (index in start until end) {
            // Characters outside the BMP arrive as surrogate pairs, so the SURROGATE check catches
            // them per char.
            val type = Character.getType(source[index])
            if (type == Character.SURROGATE.toInt()
                || type == Character.OTHER_SYMBOL.toInt()
                || type == Character.NON_SPACING_MARK.toInt()) {
                return source.subSequence(0, index).toString()
            }
        }
        return null
    }
}
