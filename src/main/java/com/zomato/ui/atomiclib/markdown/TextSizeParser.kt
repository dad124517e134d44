/*
 * Fallback for size markup of the form <key|text> when there is no Context: it strips the key and
 * delimiters and makes the inner text bold, whatever the key says. MarkdownParser.applyRules calls
 * it only when no Context is given and runs its own sized variant otherwise. DASH_REGEX is shared
 * with that variant to split the key.
 */
package com.zomato.ui.atomiclib.markdown

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.util.regex.Pattern

class TextSizeParser(val version: Int) : MarkdownTransform<SpannableStringBuilder> {

    override fun transform(t: SpannableStringBuilder): SpannableStringBuilder {
        var sb = SpannableStringBuilder(t)
        while (true) {
            val pattern = if (version == MarkdownParser.PARSER_VERSION_3) {
                // Version 3 lets the inner text cross line breaks; the other pattern cannot match
                // past the end of a line.
                Pattern.compile("(\\<)(.+?)(\\|)((.|\\n)+?)(\\>)")
            } else {
                Pattern.compile("(\\<)(.+?)(\\|)(.+?)(\\>)")
            }
            val matcher = pattern.matcher(sb)
            val colorKey = if (matcher.find()) {
                matcher.group(2)
            } else {
                break
            }
            var start: Int? = -1
            var end: Int? = -1
            try {
                start = matcher.start(4)
                end = matcher.end(4)
            } catch (exception: IllegalStateException) {
                AtomicUiKit.logException(exception)
            }

            if (start == -1 || end == -1) {
                continue
            }
            val subBuilder = sb.subSequence(start!!, end!!)

            sb.replace(matcher.start(), matcher.end(), subBuilder)
            sb.setSpan(
                StyleSpan(Typeface.BOLD),
                matcher.start(),
                matcher.start() + subBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        return sb
    }

    companion object {
        /**
         * Splits a key such as "large-700" into its size and weight parts.
         */
        @JvmField
        val DASH_REGEX = "-".toRegex()
    }
}
