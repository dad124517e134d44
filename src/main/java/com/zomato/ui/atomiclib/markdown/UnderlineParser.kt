/*
 * Applies a dashed underline span to ranges closed by a <u> pair, drawn with the parser's mutable
 * config.
 */
package com.zomato.ui.atomiclib.markdown

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.DashedUnderlineConfig
import com.zomato.ui.atomiclib.utils.DashedUnderlineSpan

class UnderlineParser : MarkdownStyle {

    override val tag: String
        get() = "<u>"

    /**
     * Defaults are read through AtomicUiKit when the parser is built; for the shared map in
     * MarkdownParser, that is when its companion first loads. Some parse overloads overwrite this
     * shared value.
     */
    var underlineConfig = DashedUnderlineConfig(
        AtomicUiKit.getColor(R.color.sushi_white),
        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_between_small),
        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_between),
        AtomicUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width),
        AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
    )

    override fun applyStyle(
        ssb: SpannableStringBuilder,
        start: Int,
        end: Int
    ): SpannableStringBuilder {
        if(ssb.toString().isEmpty() && start == end) {
            return ssb
        }
        // The span receives the builder's whole text, not just the range.
        ssb.setSpan(DashedUnderlineSpan(ssb.toString(), underlineConfig), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
