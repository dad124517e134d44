/*
 * Turns text containing "$" placeholders into a span-styled string in which each placeholder
 * becomes an icon glyph. getTextForTV replaces placeholders in order, records their positions, and
 * optionally uppercases the result. It then gives each icon a themed icon-font span with its own
 * colour and size, and copies the input's existing spans back onto the new string.
 * resolveBottomPadding is a separate helper that returns a line break.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import java.util.Locale

class TextIconSupportUtils {

    companion object {

        /**
         * Returns the input unchanged when iconValues is null, the text is empty, or the text has
         * fewer "$" than there are icons. For example, "Rate $ now" with icon "X" becomes "Rate X
         * now" with the icon span at 5..6.
         */
        fun getTextForTV(
            context: Context,
            text: CharSequence,
            iconValues: Array<String>?,
            iconColors: IntArray?,
            iconSizes: FloatArray?,
            allCaps: Boolean,
            textSize: Float,
            textColor: Int,
            isVerticallyCenter: Boolean = false
        ): CharSequence {
            if (iconValues == null || TextUtils.isEmpty(text)) {
                return text
            }
            val textSpannable = SpannableString(text)
            // Spans already on the input are captured here so they can be reapplied after the text
            // is rebuilt.
            val spans = textSpannable.getSpans(0, text.length, Any::class.java)
            val sb = StringBuilder(text)
            val placeholderPositions = IntArray(iconValues.size)
            for (i in iconValues.indices) {
                // The first remaining "$" is always the next placeholder, because earlier ones
                // have already been replaced.
                val index = sb.indexOf("\$")
                if (index < 0) {
                    return text
                }
                sb.replace(index, index + 1, iconValues[i])
                placeholderPositions[i] = index
            }
            val newString = if (allCaps) {
                sb.toString().uppercase(Locale.getDefault())
            } else {
                sb.toString()
            }
            val spannedString = SpannableString(newString)
            for (i in iconValues.indices) {
                // A missing or too-short colour or size array falls back to the overall text
                // colour or size for that icon.
                val color = if (iconColors != null && iconColors.size > i) iconColors[i] else textColor
                val size = if (iconSizes != null && iconSizes.size > i) iconSizes[i] else textSize
                try {
                    // The icon font is resolved from the theme's fontFamilyIcon attribute. If the
                    // resource is not found, that icon keeps its characters but gets no spans.
                    val font: Typeface? = ResourceThemeResolver.getThemedFontFromAttr(
                        context,
                        R.attr.fontFamilyIcon
                    )
                    val span = TypefaceSpan(font, color, size)
                    spannedString.setSpan(
                        span, placeholderPositions[i], placeholderPositions[i] + iconValues[i].length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    if (isVerticallyCenter) {
                        val verticalSpan = VerticalCenterAlignTextSpan()
                        spannedString.setSpan(
                            verticalSpan, placeholderPositions[i], placeholderPositions[i] + iconValues[i].length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                } catch (e: Resources.NotFoundException) {
                    //do nothing
                }
            }
            // Original spans are reapplied at their offsets in the input text, with flags 0, after
            // the icon spans.
            for (span in spans) {
                spannedString.setSpan(
                    span,
                    textSpannable.getSpanStart(span),
                    textSpannable.getSpanEnd(span),
                    0
                )
            }
            return spannedString
        }

        /**
         * Returns a single newline for every input, including null.
         */
        fun resolveBottomPadding(bottomPadding : Int?) : String {
            if (bottomPadding == null) {
                return "\n"
            }
            if (bottomPadding in 0..4) {
                return "\n"
            }
            if (bottomPadding in 0..8) {
                return "\n"
            }
            return  "\n"
        }
    }

}
