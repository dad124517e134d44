/*
 * Replaces each markdown-style link, made of bracketed text followed by a parenthesised target,
 * with just its text, and attaches a DeeplinkSpan carrying the target. Unlike the color and size
 * rules, it edits the builder it is given in place. It scans again from the start after every
 * replacement until no link remains.
 */
package com.zomato.ui.atomiclib.markdown

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.util.regex.Pattern

class LinkParser(val version: Int) : MarkdownTransform<SpannableStringBuilder> {
    override fun transform(builder: SpannableStringBuilder): SpannableStringBuilder {
        return applyLinks(builder)
    }

    fun applyLinks(t: SpannableStringBuilder): SpannableStringBuilder {
        val sb = t
        while (true) {
            val pattern = if (version == MarkdownParser.PARSER_VERSION_3) {
                Pattern.compile("(\\[)((.|\\n)+?)(]\\()(.+?)(\\))")
            } else {
                // The default pattern has one fewer group, so the target sits in group 4 instead
                // of group 5; its alternatives let the link text cover up to three line breaks.
                Pattern.compile("(\\[)(.+|.+\\n.+|.+\\n.+\\n.+|.+\\n.+\\n.+\\n.+)(]\\()(.+?)(\\))")
            }

            val matcher = pattern.matcher(sb)
            if (matcher.find()) {
                val deeplink = if (version == MarkdownParser.PARSER_VERSION_3){
                    matcher.group(5)
                } else {
                    matcher.group(4)
                }
                var start: Int? = -1
                var end: Int? = -1
                try {
                    start = matcher.start(2)
                    end = matcher.end(2)
                } catch (exception: IllegalStateException) {
                    AtomicUiKit.logException(exception)
                }

                if (start == -1 || end == -1) {
                    continue
                }
                val subBuilder = sb.subSequence(start!!, end!!)
                sb.replace(matcher.start(), matcher.end(), subBuilder)
                sb.setSpan(
                    DeeplinkSpan(deeplink!!),
                    matcher.start(),
                    matcher.start() + subBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                return sb
            }
        }

    }
}
