/*
 * Extends the shared checkable strip with one method that joins the primary text, an optional
 * highlighted extra text and a subtitle into a single styled span. The remaining methods are thin
 * setters that pass styling straight to the primary text view, the secondary text view or the
 * compound button, and each does nothing when its target view is absent. The reverseLayout flag is
 * also handed to the parent, and it decides whether the joined span is shown by the primary text
 * view or by the compound button's own label.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.TextView
import com.zomato.sushilib.molecules.inputfields.SushiCheckBox
import com.zomato.sushilib.molecules.inputfields.SushiCheckableStrip
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData

open class ZCheckableStrip @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    selectorType: Int = 0,
    val reverseLayout: Boolean = false,
    textViewOrientation: Int = 0
) : SushiCheckableStrip(ctx, attrs, defStyleAttr, defStyleRes, selectorType, reverseLayout, textViewOrientation) {

    companion object {
        /**
         * Extra text and subtitle are drawn at three quarters of the base text size.
         */
        const val RELATIVE_SPAN = 0.75f
        /**
         * A primary text shorter than 25 characters keeps the extra text on its line after a
         * space; at 25 or more, with extra text present, the extra text starts a new line.
         */
        const val MAX_CHAR_LENGTH = 25
        const val DELIMETER_NEW_LINE_CHAR = "\n"
        const val DELIMETER_SPACE = " "
    }

    /**
     * Builds primary, one delimiter, extra text, a newline, then subtitle. For example, "Veg" with
     * "Extra" and "Sub" gives "Veg Extra\nSub", length 13, with small orange spans over 4..9 and
     * small subtitle spans over 10..13.
     */
    open fun addSubtitleAndExtraText(enabled: Boolean = true,
                                     extraText: String = "",
                                     subtitle: String = "",
                                     subtitle2: TextData? = null,
                                     disabledStateColorConfig: ColorData? = null,
                                     subtitleColor: Int = if (enabled) R.color.sushi_blue_400 else R.color.sushi_grey_500) {

        // When disabled, the control, both text views and the button turn grey 500 and the strip
        // stops taking input before the text is built.
        if (!enabled) {
            val disabledTextColor: Int = getContext().getResources().getColor(R.color.sushi_grey_500)
            setControlColor(disabledTextColor)
            getPrimaryTextView()?.setTextColor(disabledTextColor)
            getSecondaryTextView()?.setTextColor(disabledTextColor)
            getCompoundButton()?.setEnabled(false)

            setEnabled(false)
        }

        val orginalText = getPrimaryText() ?: ""
        val span: Spannable
        // Both delimiters are one character long, and the orginalText.length + 1 offsets below
        // depend on that. With empty extraText the space is chosen and the orange spans have zero
        // length.
        val textValue: String =
                orginalText.plus(if (orginalText.length < MAX_CHAR_LENGTH || extraText.length <= 0)
                    DELIMETER_SPACE else DELIMETER_NEW_LINE_CHAR).plus(extraText).plus(DELIMETER_NEW_LINE_CHAR).plus(subtitle)
        span = SpannableString(textValue)
        span.setSpan(ForegroundColorSpan(getContext().getResources().getColor(R.color.sushi_orange_500)),
                     orginalText.length + 1, orginalText.length + 1 + extraText.length,
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(RelativeSizeSpan(RELATIVE_SPAN), orginalText.length + 1, orginalText.length + 1 + extraText.length,
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The subtitle range is counted back from the end, so it holds for either delimiter; an
        // empty subtitle gives an empty range.
        span.setSpan(ForegroundColorSpan(getContext().getResources().getColor(subtitleColor)),
                     textValue.length - subtitle.length, textValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(RelativeSizeSpan(RELATIVE_SPAN), textValue.length - subtitle.length, textValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The stored primary text is the plain string; only the view that displays it gets the
        // styled span.
        setPrimaryText(span.toString())
        if (reverseLayout) {
            getPrimaryTextView()?.text = span
            // Bottom padding is added only when a subtitle or extra text puts lines beneath the
            // primary text.
            getPrimaryTextView()?.setPadding(0, 0, 0,
                    if (subtitle.length > 0 || extraText.length > 0) getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10) else 0)
        } else {
            getCompoundButton()?.text = span
        }

        requestLayout()
    }

    /**
     * Applies only when the compound button is a SushiCheckBox; any other button type is left
     * unchanged.
     */
    fun setCheckBoxPadding(paddingStart: Int = 0, paddingTop: Int = 0, paddingEnd: Int = 0, paddingBottom: Int = 0) {
        (getCompoundButton() as? SushiCheckBox)?.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    fun setCheckBoxGravity(gravity: Int) {
        getCompoundButton()?.setGravity(gravity)
    }

    fun setCompoundButtonTextColor(color: Int) {
        getCompoundButton()?.setTextColor(color)
    }

    fun setCompoundTextAppearance(resId: Int) {
        getCompoundButton()?.setTextAppearance(getContext(), resId)
    }

    fun setPrimaryTextAppearance(resId: Int) {
        getPrimaryTextView()?.setTextAppearance(getContext(), resId)
    }

    fun setPrimaryTextColor(color: Int) {
        getPrimaryTextView()?.setTextColor(color)
    }

    fun setPrimaryTextSize(complexUnitPx: Int, size: Float) {
        getPrimaryTextView()?.setTextSize(complexUnitPx, size)
    }

    fun setSecondaryTextAppearance(resId: Int) {
        getSecondaryTextView()?.setTextAppearance(getContext(), resId)
    }

    fun setSecondaryTextColor(color: Int) {
        getSecondaryTextView()?.setTextColor(color)
    }

    fun setSecondaryTextSize(complexUnitPx: Int, size: Float) {
        getSecondaryTextView()?.setTextSize(complexUnitPx, size)
    }

    fun setSecondaryTextSpannable(text: CharSequence) {
        getSecondaryTextView()?.setText(text, TextView.BufferType.SPANNABLE)
    }

    fun setSecondaryTextViewPadding(paddingStart: Int = 0, paddingTop: Int = 0, paddingEnd: Int = 0, paddingBottom: Int = 0) {
        getSecondaryTextView()?.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    /**
     * Keeps each view's current typeface family and changes only its style, for the primary text,
     * secondary text and compound button in turn.
     */
    fun setTextViewTypeFace(style: Int) {
        if (getPrimaryTextView() != null) {
            getPrimaryTextView()?.setTypeface(getPrimaryTextView()?.getTypeface(), style)
        }
        if (getSecondaryTextView() != null) {
            getSecondaryTextView()?.setTypeface(getSecondaryTextView()?.getTypeface(), style)
        }
        if (getCompoundButton() != null) {
            getCompoundButton()?.setTypeface(getCompoundButton()?.getTypeface(), style)
        }
    }
}
