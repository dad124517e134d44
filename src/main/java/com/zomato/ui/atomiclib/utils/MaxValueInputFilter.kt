/*
 * Accepts an edit only if the resulting text is a float between 0 and max. Returning null keeps
 * the edit, and returning "" rejects it.
 */
package com.zomato.ui.atomiclib.utils

import android.text.InputFilter
import android.text.Spanned

class MaxValueInputFilter(val max: Float) : InputFilter {

    companion object {
        const val BOTTOM_RANGE = 0f
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var errorMessage: String? = ""
        try {
            // Builds the would-be text by splicing the new characters into the old text; e.g. with
            // max 100, typing "5" after "10" gives "105", which is rejected. More than one dot
            // rejects the edit. Text that fails to parse keeps the initial "", so that edit is
            // rejected too.
            val s = (dest?.toString() ?: "").replaceRange(dstart, dend, source?.subSequence(start, end) ?: "")
            val dot = '.'
            var dotCount = 0
            for (i in 0..s.length-1) {
                if (s.toCharArray()[i] == dot) dotCount++
            }
            if (dotCount > 1) return ""
            val input = s.toFloat()
            errorMessage = if (BOTTOM_RANGE <= input && input <= max) null else ""
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        }
        return errorMessage
    }
}
