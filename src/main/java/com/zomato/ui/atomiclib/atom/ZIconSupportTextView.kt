/*
 * Text view whose text is rebuilt by TextIconSupportUtils.getTextForTV from stored icon values,
 * colors and sizes, the text size and the current color. Every setText passes through this
 * builder, so icons set by setupIconText carry over to later text. All-caps is kept as a flag
 * handed to the builder while the platform all-caps stays off. Two helpers also hide the view when
 * the text is empty and show it otherwise.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.zomato.ui.atomiclib.utils.TextIconSupportUtils

class ZIconSupportTextView : ZTextView {
    private var iconValues: Array<String>? = null
    private var iconColors: IntArray? = null
    private var iconSizes: FloatArray? = null
    private var allCaps: Boolean = false

    @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(ctx, attrs, defStyleAttr, defStyleRes) {
        // All-caps is applied when building the icon text rather than by the transformation method
        if (transformationMethod != null && transformationMethod.javaClass.simpleName == "AllCapsTransformationMethod") {
            super.setAllCaps(false)
            allCaps = true
        }
    }

    /**
     * Null text reaches the superclass as null without going through the builder.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var textToSet: CharSequence? = null
        if (text != null) {
            textToSet = TextIconSupportUtils.getTextForTV(
                context,
                text,
                iconValues,
                iconColors,
                iconSizes,
                allCaps,
                textSize,
                currentTextColor
            )
        }
        super.setText(textToSet, type)
    }

    fun setTextAndSetVisibility(text: CharSequence, type: TextView.BufferType) {
        setText(text, type)

        // For example, an empty string gives GONE and any non-empty text gives VISIBLE.
        if (TextUtils.isEmpty(text)) {
            visibility = GONE
        } else {
            visibility = VISIBLE
        }
    }

    fun setUpIconTextAndSetVisibility(
        text: CharSequence,
        iconValues: Array<String>,
        iconColors: IntArray? = null,
        iconSizes: FloatArray? = null
    ) {
        setupIconText(text, iconValues, iconColors, iconSizes)

        if (TextUtils.isEmpty(text)) {
            visibility = GONE
        } else {
            visibility = VISIBLE
        }
    }

    /**
     * The new flag is used only by the next text build; the text already shown is not rebuilt.
     */
    override fun setAllCaps(allCaps: Boolean) {
        this.allCaps = allCaps
        super.setAllCaps(false)
    }

    fun setupIconText(
        text: CharSequence,
        iconValues: Array<String>? = null,
        iconColors: IntArray? = null,
        iconSizes: FloatArray? = null
    ) {
        // Stored icons replace earlier ones, and passing null clears them for later setText calls
        // too.
        this.iconValues = iconValues
        this.iconColors = iconColors
        this.iconSizes = iconSizes
        // Calls the superclass directly, so the text is built once here and is always set as
        // SPANNABLE.
        super.setText(
            TextIconSupportUtils.getTextForTV(
                context,
                text,
                iconValues,
                iconColors,
                iconSizes,
                allCaps,
                textSize,
                currentTextColor
            ), TextView.BufferType.SPANNABLE
        )
    }

    companion object {
        const val ICON_IDENTIFIER = "$"
        const val ICON_SINGLE_SPACE = " "
    }
}
