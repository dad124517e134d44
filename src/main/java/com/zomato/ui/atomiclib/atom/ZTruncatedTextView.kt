package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * A text view that cuts its text to a number of lines and ends it with a tail that stays visible:
 * the ellipsis and a suffix such as a file's extension, or a "read more" text that shows the whole
 * text when tapped.
 */
class ZTruncatedTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ZTextView(ctx, attrs, defStyleAttr) {

    /** When true, a tap on truncated text shows the whole text. */
    var showFullTextOnClick = false
        set(value) {
            field = value
            if (value) isClickable = true
        }

    /** The text that follows the ellipsis in setTruncationBasedOnLines. */
    var tailText: String = ""

    private var tailColor: Int? = null
    private var fullText: CharSequence = ""
    private var isTruncated = false

    fun setTailColor(color: Int) {
        tailColor = color
    }

    /**
     * Fits the text into maxLines lines of the screen width less padding, ending a cut text with
     * "... " and the tail text in the tail colour.
     */
    fun setTruncationBasedOnLines(text: String, maxLines: Int, padding: Int) {
        val tail = SpannableStringBuilder("$ELLIPSIS ").append(tailText)
        tailColor?.let {
            tail.setSpan(ForegroundColorSpan(it), ELLIPSIS.length + 1, tail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        fullText = text
        applyTruncation(text, tail, maxLines, resources.displayMetrics.widthPixels - padding)
    }

    /**
     * Shows the data's text in maxLines lines of this view's width, a cut text ending with the
     * ellipsis and the last suffixLength characters of suffixString (bold when isFilledStyle).
     * The colour resource given as colorResId or textColor replaces the data's colour; with
     * expandable, a tap shows the whole text.
     */
    fun setTruncatedText(
        zTextData: ZTextData?,
        maxLines: Int,
        ellipsize: String,
        suffixString: String,
        suffixLength: Int,
        expandable: Boolean = false,
        textColor: Int? = null,
        isFilledStyle: Boolean = false,
        colorResId: Int? = null,
    ) {
        setTextData(zTextData)
        (colorResId ?: textColor)?.let { setTextColor(ContextCompat.getColor(context, it)) }
        showFullTextOnClick = expandable
        val text: CharSequence = zTextData?.text ?: ""
        fullText = text
        val tail = SpannableStringBuilder(ellipsize).append(suffixString.takeLast(suffixLength))
        if (isFilledStyle) {
            tail.setSpan(StyleSpan(Typeface.BOLD), ellipsize.length, tail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        doOnLayout { applyTruncation(text, tail, maxLines, width - paddingLeft - paddingRight) }
    }

    private fun applyTruncation(text: CharSequence, tail: CharSequence, maxLines: Int, availableWidth: Int) {
        val width = availableWidth.coerceAtLeast(1)
        isTruncated = !fits(text, maxLines, width)
        if (!isTruncated) {
            setText(text)
            return
        }
        // The longest start of the text that still fits with the tail after it.
        var low = 0
        var high = text.length
        while (low < high) {
            val mid = (low + high + 1) / 2
            if (fits(cut(text, mid, tail), maxLines, width)) low = mid else high = mid - 1
        }
        setText(cut(text, low, tail))
    }

    private fun cut(text: CharSequence, length: Int, tail: CharSequence): CharSequence =
        SpannableStringBuilder(text.subSequence(0, length).trimEnd()).append(tail)

    private fun fits(text: CharSequence, maxLines: Int, width: Int): Boolean =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setIncludePad(includeFontPadding)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .build().lineCount <= maxLines

    override fun performClick(): Boolean {
        if (showFullTextOnClick && isTruncated) {
            isTruncated = false
            maxLines = Int.MAX_VALUE
            setText(fullText)
        }
        return super.performClick()
    }

    companion object {
        private const val ELLIPSIS = "..."
    }
}
