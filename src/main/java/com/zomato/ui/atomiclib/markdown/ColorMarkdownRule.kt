/*
 * Gives subclasses one loop that finds color markup, replaces each match with its inner text and
 * covers that text with a color span that the subclass builds. A subclass supplies two patterns
 * and picks one through getVersion. Each pattern must put the color key in group 2 and the wrapped
 * text in group 4. transform resolves the key with getColor, while applyTokenisedColor resolves it
 * against a Context as a token. Both work on a copy of the input and return that copy.
 */
package com.zomato.ui.atomiclib.markdown

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getColor
import com.zomato.ui.atomiclib.utils.getTokenisedColor
import java.util.regex.Pattern

/**
 * Base for rules that replace color markup with the text it wraps, spanned by [createSpan]
 */
abstract class ColorMarkdownRule(val colorRegexV3: String, val colorRegexDefault: String):
    MarkdownTransform<SpannableStringBuilder> {

    /**
     * Builds the span placed over the unwrapped text for a resolved color int.
     */
    abstract fun createSpan(colorInt: Int): Any
    abstract fun getVersion(): Int

    override fun transform(t: SpannableStringBuilder): SpannableStringBuilder {
        var sb = SpannableStringBuilder(t)
        // The pattern is matched again from the start after each replacement, because a
        // replacement shortens the text and shifts every later offset; the loop ends once no
        // markup is left.
        while (true) {
            val pattern = if (getVersion() == MarkdownParser.PARSER_VERSION_3) {
                Pattern.compile(colorRegexV3)
            } else {
                Pattern.compile(colorRegexDefault)
            }
            val matcher = pattern.matcher(sb)
            if (matcher.find()) {
                val colorKey = matcher.group(2)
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
                // The old match start is now the start of the inner text, so the span runs from
                // there for the inner text's length; EXCLUSIVE_EXCLUSIVE keeps later inserts at
                // either edge out of the span.
                sb.setSpan(
                    createSpan(getColor(colorKey)),
                    matcher.start(),
                    matcher.start() + subBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                break
            }
        }
        return sb
    }

    fun applyTokenisedColor(stringBuilder: SpannableStringBuilder, context: Context): SpannableStringBuilder {
        var sb = SpannableStringBuilder(stringBuilder)
        while (true) {
            val pattern = if (getVersion() == MarkdownParser.PARSER_VERSION_3) {
                Pattern.compile(colorRegexV3)
            } else {
                Pattern.compile(colorRegexDefault)
            }
            val matcher = pattern.matcher(sb)
            if (matcher.find()) {
                val colorKey = matcher.group(2)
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
                // This is the same replacement as in transform, except that the key is resolved
                // through the context.
                val color = colorKey.getTokenisedColor(context)
                sb.replace(matcher.start(), matcher.end(), subBuilder)
                sb.setSpan(
                    createSpan(color),
                    matcher.start(),
                    matcher.start() + subBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                break
            }
        }

        return sb
    }

}
