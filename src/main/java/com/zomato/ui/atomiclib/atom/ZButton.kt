/*
 * ZButton extends SushiButton and applies a ButtonData model to the button: its text (with
 * subtext, underline or markdown), background and text colors, border, gradients, icons, size and
 * talkback text. setButtonData is the main entry point. It resets the corner radius, then applies
 * styling and stores currentData through setButtonDataWithoutTextPrefixSuffix, then sets the text,
 * and finally sets the compound drawables. The drawable size overrides read currentData, so the
 * data must be stored before the icons are set. The maxLines and ellipsize values from styled
 * attributes are captured once, at construction, so callers can read the original values back.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zomato.sushilib.atoms.buttons.SushiButton
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.utils.TypefaceSpan
import com.zomato.ui.atomiclib.utils.getButtonDimensionSize
import com.zomato.ui.atomiclib.utils.getButtonViewType
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getDashedUnderLineConfig
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getUnderlineSpanText
import com.zomato.ui.atomiclib.utils.nonNull
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.shouldUnderlineText

class ZButton @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle,
    defStyleRes: Int = 0,
) : SushiButton(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Used only as the bottom padding when the text is underlined, to keep the underline close to
     * the glyphs.
     */
    private val nanoSpacingPixels = getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano)

    // -1 means no max lines set in the styled attributes
    private val styledMaxLines: Int? = if(maxLines != -1) maxLines else null
    /**
     * Read during construction, before any data is applied, so it keeps the theme or XML value
     * even if ellipsize changes later.
     */
    private val styledEllipsize: TextUtils.TruncateAt? = ellipsize
    /**
     * Stays null until setButtonDataWithoutTextPrefixSuffix first runs. The drawable size
     * overrides read it.
     */
    var currentData: ButtonData? = null
    /**
     * Cases are tried in priority order: a non-empty subtext wins, then underline, then markdown,
     * then plain text. In the subtext case underlineData is ignored.
     */
    private fun setButtonText(buttonData: ButtonData) {
      if (!buttonData.subtext.isNullOrEmpty()) {
            setText(getText(buttonData.text, buttonData.subtext, buttonData.isMarkdown, buttonData.color), TextView.BufferType.SPANNABLE)
         } else if (shouldUnderlineText(buttonData)) {
            setText(context?.let { getUnderlineSpanText(it, buttonData.text, buttonData.underlineData) }, TextView.BufferType.SPANNABLE)
        } else {
            text = if (buttonData.isMarkdown == 1){
                parseMarkedDownText(
                    context, buttonData.text, null, 1, getDashedUnderLineConfig(
                        context, buttonData.underlineData
                    )
                )
            }
            else buttonData.text
            }

    }

    @Deprecated("use getText(buttonData)")
    fun getText(title: String?, subtitle: String?, isMarkdown: Int?, textColor: ColorData?): CharSequence {

        return if ((title ?: "").isNotEmpty()) {
            val text = if (!subtitle.isNullOrEmpty()) title + "\n" + subtitle else title.nonNull()
            val styledText: CharSequence =
                if (isMarkdown == 1) parseMarkedDownText(context, text, false, 1) else text

            val builder = SpannableStringBuilder(styledText)

            if (!subtitle.isNullOrBlank()) {
                // Apply styling to the subtitle
                val subStyledText = if (isMarkdown == 1) parseMarkedDownText(
                    context, subtitle, null, 1
                ) else subtitle

                // The span runs from the first place the subtitle text occurs in the builder to
                // its end. Its color falls back to white when textColor does not resolve.
                builder.setSpan(
                        TypefaceSpan(
                                ResourceThemeResolver.getThemedFontFromAttr(
                                    context!!, R.attr.fontFamilyRegular
                                ), getColorFromData(context, textColor) ?: Color.WHITE,
                                SUBTEXT_SIZE_PERCENTAGE * textSize
                            ), builder.indexOf(
                                subStyledText.toString()
                            ), builder.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            SpannableString(builder)
        } else {
            ""
        }
    }

    /**
     * Returns null when the styled maxLines was -1, meaning none was set.
     */
    fun getMaxLinesFromStyledAttrs(): Int? = styledMaxLines

    fun getEllipsizeFromStyledAttrs(): TextUtils.TruncateAt? = styledEllipsize

    /**
     * Returns null when there is no data yet or the suffix icon has no size.
     */
    override fun overrideEndDrawableSize(): Int? = currentData?.suffixIcon?.size

    override fun overrideStartDrawableSize(): Int? {
        return currentData?.prefixIcon?.size
    }

    init {
        // buttonDimension 2 gives the small radius and 3 the extra-large radius. Any other value
        // gives the default.
        setCornerRadiusInternal(
            when (buttonDimension) {
                2 -> smallButtonCornerRadius
                3 -> extraLargeButtonCornerRadius
                else -> defaultButtonCornerRadius
            }
        )
        // Standard Android behaviour: touches are discarded while another visible window covers
        // this view.
        filterTouchesWhenObscured = true
    }



    fun setButtonColorData(colorData: ColorData?) {

        // A null colorData, or a color that fails to resolve, leaves the current buttonColor
        // unchanged.
        if (colorData == null) return

        val color = getColorFromDataWithTransparency(context = context,
        data = colorData)
        color?.let {
            buttonColor = it
        }
    }


    @JvmOverloads
    fun setButtonData(buttonData: ButtonData?, spacing: Int = R.dimen.dimen_0, shouldAddPrefixSuffix: Boolean = true) {

        if (buttonData == null) return

        resetCornerRadius()

        setButtonDataWithoutTextPrefixSuffix(buttonData)
        setButtonText(buttonData)
        // The shader is rebuilt here because setButtonDataWithoutTextPrefixSuffix built it from
        // the text that was shown before setButtonText ran.
        buttonData.textGradientColorData?.let {
            paint.shader = it.getGradientForButton(context = context, text = text.toString(), textSize = textSize, typeface = typeface)
        }

        if (shouldAddPrefixSuffix) {
            setDrawableEnd(buttonData.suffixIcon?.code)
            setDrawableStart(buttonData.prefixIcon?.code)
        } else {
            // The String? cast selects the string overload, which clears both icons.
            setDrawableEnd(null as String?)
            setDrawableStart(null as String?)
        }
        compoundDrawablePadding = getDimensionPixelOffset(context, spacing)
    }

    @JvmOverloads
    fun setButtonDataWithVisibility(buttonData: ButtonData?, spacing: Int = R.dimen.dimen_0) {
        // The data is applied and the view shown when the text is non-blank, or when either icon
        // code is non-blank. If all three are blank, or buttonData is null, the data is not
        // applied and the view becomes GONE.
        val hasAnyIcon = if (buttonData?.text.isNullOrBlank()) {
            if (buttonData?.prefixIcon?.code.isNullOrBlank()) {
                if (buttonData?.suffixIcon?.code.isNullOrBlank()) {
                    false
                } else {
                    setButtonData(buttonData, spacing)
                    true
                }
            } else {
                setButtonData(buttonData, spacing)
                true
            }
        } else {
            setButtonData(buttonData, spacing)
            true
        }

        visibility = if (hasAnyIcon) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setButtonDataWithoutTextPrefixSuffix(buttonData: ButtonData) {
        currentData = buttonData
        setTalkbackText(buttonData.contentDescription?.accessibilityTextToRead)
        buttonType = getButtonViewType(buttonData.type)
        buttonDimension = getButtonDimensionSize(buttonData.size)

        // A missing bgColor falls back to the theme color at shade 500.
        setButtonColorData(buttonData.bgColor ?: ColorData("theme","500"))

        val textColor: Int? = getColorFromData(context, buttonData.color)
        val borderColor = getColorFromData(context, buttonData.borderColor)
        // An explicit borderColor wins. Without one, a view type of 1 takes its stroke from the
        // text color, and any other type keeps its current stroke.
        borderColor?.let {
             strokeColor = ColorStateList.valueOf(it)
        } ?:let {
            if (getButtonViewType(buttonData.type) == 1 && textColor != null) {
                strokeColor = ColorStateList.valueOf(textColor)
            }
        }
        if (textColor != null) {
            setTextColor(textColor)
        }

        // Only the bottom padding changes, and only when the text is underlined.
        setPadding(paddingStart,paddingTop,paddingEnd, if(shouldUnderlineText(buttonData)) nanoSpacingPixels else paddingBottom)

        buttonData.gradientColorData?.let { gradientColorData ->
            // re-setting this for setting gradient background color. else button background will take that old background color
            backgroundTintList = null
            background = gradientColorData.getLinearGradientColorDrawable(
                context,
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            )
        }


        // This runs for every call, so data without a text gradient sets the shader to null and
        // clears any earlier gradient.
        paint.shader = buttonData.textGradientColorData?.getGradientForButton(
            context = context,
            text = text.toString(),
            textSize = textSize,
            typeface = typeface
        )
    }


    /**
     * The arrays list the type strings that are grouped together for each button kind.
     */
    companion object {
        val BUTTON_TYPE_SOLID = arrayOf("solid")
        val BUTTON_TYPE_TEXT = arrayOf("text","underline","underlined")
        val BUTTON_TYPE_OUTLINE = arrayOf("outline", "outlined")
        val BUTTON_TYPE_TONAL = arrayOf("tonal")
        const val SUBTEXT_SIZE_PERCENTAGE = 0.75f
        const val BUTTON_TYPE_UNDERLINED= "underlined"
        const val BUTTON_TYPE_UNDERLINE= "underline"
        const val UNDERLINE_TYPE_DASH= "dashed"
    }
}
