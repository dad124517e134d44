/*
 * Turns marked-up text into a styled CharSequence in three passes. The first is a character walk
 * that strips inline tags and attaches their spans, the second a run of pattern rules for size and
 * color markup, and the last an optional link pass. The parse overloads differ only in which
 * version, context and underline config they pass along: version 1 uses the shared parsers map,
 * while parseData builds a fresh map for other versions. The shared map is static and holds one
 * UnderlineParser whose config some overloads overwrite, so that setting lasts into later calls.
 * Empty input yields an empty string from every overload.
 */
package com.zomato.ui.atomiclib.markdown

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.TextAppearanceSpan
import androidx.core.util.Pair
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.DashedUnderlineConfig
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getTextFontWeightToTextAppearance
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import java.util.ArrayDeque
import java.util.regex.Pattern

/**
 * Simple, Lightweight Markdown parser class to parse Sushi Markdown tags
 */
open class MarkdownParser {

    companion object {

        const val PARSER_VERSION_1 = 1
        const val PARSER_VERSION_2 = 2
        const val PARSER_VERSION_3 = 3

        /**
         * Keyed by each parser's tag; applyTags tries the keys in the map's iteration order, and
         * the first tag that is a prefix of the current position wins.
         */
        @JvmField
        val parsers: HashMap<String, MarkdownStyle> =
            arrayOf(
                BoldParser(),
                VersionedColorParser(PARSER_VERSION_1),
                StrikethroughParser(),
                UnderlineParser()
            ).associateByTo(HashMap(), { it.tag }, { it })

        @JvmStatic
        fun parse(
            text: CharSequence,
            parseLinks: Boolean,
            context: Context?,
            parserVersion: Int,
            underlineConfig: DashedUnderlineConfig?
        ): CharSequence {
            // Writes into the shared UnderlineParser, so the config stays in effect for later
            // version-1 parses too; version 2 and 3 calls build their own underline parser in
            // parseData.
            if (underlineConfig != null) {
                (parsers["<u>"] as UnderlineParser?)?.let {
                    it.underlineConfig = underlineConfig
                }
            }
            return parseData(text, parseLinks, context, parserVersion, underlineConfig)
        }

        @JvmStatic
        fun parse(text: CharSequence, parseLinks: Boolean, context: Context?): CharSequence {
            if (text.isEmpty()) return ""
            val tagStack = ArrayDeque<Pair<Int, String>>()
            val spannableStringBuilder = SpannableStringBuilder()

            applyTags(text, tagStack, spannableStringBuilder, parsers)
            return applyRules(spannableStringBuilder, parseLinks, context, PARSER_VERSION_1)
        }

        @JvmStatic
        fun parse(
            text: CharSequence,
            parseLinks: Boolean,
            context: Context?,
            underlineConfig: DashedUnderlineConfig?
        ): CharSequence {
            if (text.isEmpty()) return ""
            (parsers["<u>"] as UnderlineParser?)?.takeIf { underlineConfig != null }?.let {
                it.underlineConfig = underlineConfig!!
            }
            val tagStack = ArrayDeque<Pair<Int, String>>()
            val spannableStringBuilder = SpannableStringBuilder()

            applyTags(text, tagStack, spannableStringBuilder, parsers)
            return applyRules(spannableStringBuilder, parseLinks, context, PARSER_VERSION_1)
        }

        /**
         * Defaults to no link pass, so bracketed links stay as raw text.
         */
        @JvmStatic
        fun parse(text: CharSequence): CharSequence = parse(text, false)

        @JvmStatic
        fun parse(text: CharSequence, parseLinks: Boolean): CharSequence {
            if (text.isEmpty()) return ""
            val tagStack = ArrayDeque<Pair<Int, String>>()
            val spannableStringBuilder = SpannableStringBuilder()

            applyTags(text, tagStack, spannableStringBuilder, parsers)
            return applyRules(spannableStringBuilder, parseLinks, null, PARSER_VERSION_1)
        }

        @JvmStatic
        fun parseData(
            text: CharSequence,
            shouldParseLinks: Boolean,
            context: Context?,
            parserVersion: Int,
            underlineConfig: DashedUnderlineConfig?
        ): CharSequence {
            if (text.isEmpty()) return ""
            val tagStack = ArrayDeque<Pair<Int, String>>()
            val spannableStringBuilder = SpannableStringBuilder()

            // Version 1 reuses the shared map, including any underline config set on it earlier.
            if (parserVersion == PARSER_VERSION_1) {
                applyTags(text, tagStack, spannableStringBuilder, parsers)
            } else {
                // A fresh map keeps this version's color parser and this call's underline config
                // out of the shared map.
                val newUnderlineParser = UnderlineParser()
                underlineConfig?.let { newUnderlineParser.underlineConfig = it }

                val parsers: HashMap<String, MarkdownStyle> =
                    arrayOf(
                        BoldParser(),
                        VersionedColorParser(parserVersion),
                        StrikethroughParser(),
                        newUnderlineParser

                    ).associateByTo(HashMap(), { it.tag }, { it })
                applyTags(text, tagStack, spannableStringBuilder, parsers)
            }

            return applyRules(spannableStringBuilder, shouldParseLinks, context, parserVersion)
        }

        // A tag closes the span opened by the most recent unmatched occurrence of the same tag
        @JvmStatic
        fun applyTags(
            text: CharSequence,
            tagStack: ArrayDeque<Pair<Int, String>>,
            spannableStringBuilder: SpannableStringBuilder,
            parsers: HashMap<String, MarkdownStyle>
        ) {
            var builder: SpannableStringBuilder = spannableStringBuilder
            val textStr = text.toString()
            var i = 0
            val parsersList = parsers.keys.toList()
            // Markers are never copied into the builder, so span offsets are positions in the
            // stripped text. For "a**b**": 'a' is appended, the first "**" pushes (1, "**"), 'b'
            // is appended, and the second "**" finds "**" on top and bolds range 1 to 2 of "ab".
            while (i < textStr.length) {
                var isMarkdownTag = false
                for (j in parsersList.indices) {
                    if (textStr.startsWith(parsersList[j], i)) {
                        i += parsersList[j].length
                        isMarkdownTag = true
                        // Only the top of the stack is compared. In "**~~x**" the closing "**"
                        // sees "~~" on top and is pushed as a new opener instead, and openers
                        // still on the stack at the end add no span.
                        if (tagStack.peek() != null && tagStack.peek()!!.second == parsersList[j]) {
                            val pair = tagStack.pop()
                            val style = parsers[pair!!.second]
                            builder = style!!.applyStyle(
                                builder,
                                pair.first,
                                builder.length
                            )
                        } else {
                            tagStack.push(Pair(builder.length, parsersList[j]))
                        }
                        break
                    }
                }
                if (!isMarkdownTag) {
                    builder.append(text[i++])
                }
            }
        }

        @JvmStatic
        fun applyRules(
            builder: SpannableStringBuilder,
            parseLinks: Boolean,
            context: Context?,
            parserVersion: Int
        ): SpannableStringBuilder {
            var sb: SpannableStringBuilder = builder
            // Each rule runs on the previous rule's output, in this order: size markup, then token
            // colors, then color tags.
            val parsingRules = arrayListOf(
                TextSizeParser(parserVersion),
                TokenColorParser(parserVersion),
                ColorTagParser(parserVersion)
            )
            for (parsingRule in parsingRules) {
                // With a context, the context-aware form of a rule replaces its plain transform
                if (parsingRule is TokenColorParser && context != null) {
                    sb = parsingRule.applyTokenisedColor(sb, context)
                    continue
                } else if (parsingRule is ColorTagParser && context != null) {
                    sb = parsingRule.applyColorTags(sb, context)
                    continue
                } else if (parsingRule is TextSizeParser && context != null) {
                    // Works on a copy, so this step does not change the builder passed in.
                    sb = SpannableStringBuilder(sb)
                    while (true) {
                        val pattern = if (parserVersion == PARSER_VERSION_3) {
                            Pattern.compile("(\\<)(.+?)(\\|)((.|\\n)+?)(\\>)")
                        } else {
                            Pattern.compile("(\\<)(.+?)(\\|)(.+?)(\\>)")
                        }
                        val matcher = pattern.matcher(sb)
                        if (matcher.find()) {
                            val textSizeString = matcher.group(2)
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
                            // A key like "large-700" gives size "large" and weight "700"; where
                            // either part comes back null, "regular" and "500" are used.
                            val textSizeValues = textSizeString?.split(TextSizeParser.DASH_REGEX)

                            val size = textSizeValues?.getSafely(0) ?: "regular"
                            val weight = textSizeValues?.getSafely(1) ?: "500"

                            val textSizeData = TextSizeData(weight = weight, size = size)
                            val textSize = getTextSizeFromData(textSizeData)

                            // The resolved size resource gives the AbsoluteSizeSpan its pixel
                            // size.
                            val textSizeRes = ZTextView.resolveZTextType(textSize)
                            val textSizePx = context.resources.getDimensionPixelSize(textSizeRes)

                            // The appearance weight comes from the resolved textSize, not from the
                            // weight string: the size divided by 10, plus 3, in hundreds.
                            val textWeightValue = textSize.div(10)
                            val textWeight = (textWeightValue.plus(3)).times(100)
                            val textAppearance = getTextFontWeightToTextAppearance(textWeight)

                            // Two spans cover the unwrapped text: an absolute pixel size, then a
                            // TextAppearanceSpan for the weight.
                            sb.replace(matcher.start(), matcher.end(), subBuilder)
                            sb.setSpan(AbsoluteSizeSpan(textSizePx), matcher.start(), matcher.start() + subBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            sb.setSpan(TextAppearanceSpan(context, textAppearance),  matcher.start(), matcher.start() + subBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        } else {
                            break
                        }
                    }
                    // Skips the plain transform, so with a context, size markup is never made
                    // bold.
                    continue
                }
                // Without a context, every rule falls back to its transform; a result that is not
                // a SpannableStringBuilder is dropped, and sb is kept.
                val result = parsingRule.transform(sb)
                if (result is SpannableStringBuilder) {
                    sb = result
                }
            }
            // Links run last, on the already styled text, and are edited into sb in place.
            return if (parseLinks) LinkParser(parserVersion).applyLinks(sb) else sb
        }

    }

}
