/*
 * Builds SpannableStringBuilders from text, button or ZText data and styles the whole string. Each
 * builder first resolves raw text, optionally parsing markdown. It then applies a size span
 * through setFont and a colour span through setColor. The button variant can also make the whole
 * text clickable. The two extension setters are null-safe receivers, so they can be chained on
 * results that may be null.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.data.text.ZTextData

/**
 * Text comes from the explicit text argument first, then textData.text, then an empty string. Font
 * and colour still come from textData even when text overrides its string.
 */
fun getSpannableStringBuilder(
    context: Context,
    textData: TextData?,
    text: String? = null,
    shouldApplyMarkDown: Boolean = false
): SpannableStringBuilder? {
    val textRaw = text ?: textData?.text ?: ""
    val textParsed = if (shouldApplyMarkDown) {
        context.parseMarkedDownText(textRaw)
    } else {
        textRaw
    }
    return SpannableStringBuilder(textParsed).apply {
        setFont(
            context = context,
            font = textData?.font
        )
        setColor(
            context = context,
            colorData = textData?.color
        )
    }
}

/**
 * Always applies a foreground colour across the whole current text. The explicit color wins, then
 * the resolved colorData, then the theme's secondary text colour. For example, passing neither
 * still colours the text secondary.
 */
fun SpannableStringBuilder?.setColor(
    context: Context,
    colorData: ColorData? = null,
    color: Int? = null
) {
    if (this == null) return
    var nonNullColor =
        color ?: context.getColorFromData(colorData) ?: context.getSecondaryTextColor()
    setSpan(
        ForegroundColorSpan(nonNullColor),
        0,
        length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Applies an absolute pixel size span over the whole text. The size comes from the dimension
 * resource that ZTextView.resolveZTextType picks for a text type.
 */
fun SpannableStringBuilder?.setFont(
    context: Context,
    font: TextSizeData? = null,
    @ZTextViewType zTextViewType: Int? = null,
) {
    if (this == null) return
    // Nothing is applied when both font and zTextViewType are null.
    font ?: zTextViewType ?: return
    // font takes precedence over zTextViewType. The non-null assertion holds because the elvis
    // line above returned when both were null.
    val textSize = if (font != null) getTextSizeFromData(font) else zTextViewType!!
    setSpan(
        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(ZTextView.resolveZTextType(textSize))),
        0,
        length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * The size comes only from zTextData's type and the colour from its resolved text colour. When
 * either is null, the same fallbacks as setFont and setColor apply.
 */
fun getSpannableStringBuilder(
    context: Context,
    zTextData: ZTextData?,
    text: String? = null,
    shouldApplyMarkDown: Boolean = false
): SpannableStringBuilder? {
    val textRaw = text ?: zTextData?.text?.toString() ?: ""
    val textParsed = if (shouldApplyMarkDown) {
        context.parseMarkedDownText(textRaw)
    } else {
        textRaw
    }
    return SpannableStringBuilder(textParsed).apply {
        setFont(
            context,
            zTextViewType = zTextData?.getType()
        )
        setColor(
            context = context,
            color = zTextData?.getTextColor(context)
        )
    }
}

/**
 * When clickHandler is null, no clickable span is added and only size and colour are applied.
 */
fun getSpannableStringBuilder(
    context: Context,
    data: ButtonData?,
    clickHandler: ((ActionItemData?) -> Unit)? = null,
    removeUnderline: Boolean = false
): SpannableStringBuilder? {
    val text = data?.text ?: ""
    return SpannableStringBuilder(text).apply {
        clickHandler?.let {
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The handler receives the button's clickAction at click time, which may
                        // be null.
                        clickHandler(data?.clickAction)
                    }

                    // Keeps the default link styling from super, dropping only the underline when
                    // requested.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        if (removeUnderline) {
                            ds.isUnderlineText = false
                        }
                    }
                },
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        setFont(
            context = context,
            font = data?.font
        )
        setColor(
            context = context,
            colorData = data?.color
        )
    }
}
