/*
 * Renders a ButtonData as a button with a title line, which can carry prefix and suffix icon
 * glyphs, and a subtitle line, both inside a layout that also holds a progress bar. The init block
 * resolves the theme colours and the corner radius once, and setMultiLineButtonData then uses them
 * to draw a solid or outlined rounded background, colour and size both text views, and hide the
 * spinner. currentButtonData keeps the last data that was applied, so showLoader(false) can
 * restore clickability from it. setMultiLineButtonDataWithVisibility wraps the setter and hides
 * the whole view when the data has nothing to show.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.ColorTokenResolver
import com.zomato.ui.atomiclib.utils.getButtonDimensionSize
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getContinuousIconText
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

class ZMultiLineButton @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = com.zomato.sushilib.R.attr.buttonStyle,
    val defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, 0, defStyleRes) {

    /**
     * This value matches the fallback used in init, which replaces it with buttonCornerRadius from
     * the styled attributes when a theme is available.
     */
    var defaultButtonCornerRadius: Int = context.resources
        .getDimensionPixelOffset(R.dimen.sushi_corner_radius)

    /**
     * Resolved once at construction and applied to the title whenever isActionDisabled is 1.
     */
    var disabledTextColor: Int =
        ColorTokenResolver.getResolvedColorToken(context, ColorToken.COLOR_BUTTON_LABEL_PRIMARY_DISABLED)

    var title: ZTextView? = null
    var subtitle: ZTextView? = null
    var progressBar: ProgressBar? = null
    /**
     * Stays 0 unless init obtains the styled attributes, because it is assigned only inside
     * typedArray?.run.
     */
    var defaultOutlineButtonBgColor: Int = 0
    /**
     * Once init sets this, the outline case uses it as the stroke colour; providedColor is used
     * only while it is null.
     */
    var buttonBorderColor: Int? = null
    var currentButtonData: ButtonData? = null

    init {
        // Inflation must come first, because the findViewById calls below look up children of this
        // inflated layout.
        View.inflate(context, R.layout.layout_multiline_button, this)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        progressBar = findViewById(R.id.progress_bar)
        val typedArray = context.theme?.obtainStyledAttributes(
            attrs,
            com.zomato.sushilib.R.styleable.SushiButton,
            defStyleAttr,
            0
        )
        // Both theme colours are resolved inside run even though neither reads the TypedArray, so
        // they are set only when the array was obtained.
        typedArray?.run {
            defaultOutlineButtonBgColor =
                ResourceThemeResolver.getThemedColorFromAttr(
                    context,
                    com.zomato.sushilib.R.attr.color_button_secondary_background
                )

            defaultButtonCornerRadius = getDimensionPixelOffset(
                R.styleable.SushiButton_buttonCornerRadius,
                context.resources
                    .getDimensionPixelOffset(R.dimen.sushi_corner_radius)
            )
            buttonBorderColor = ResourceThemeResolver.getThemedColorFromAttr(
                context,
                com.zomato.sushilib.R.attr.color_button_secondary_border
            )
            // Recycled last, after getDimensionPixelOffset has read from it.
            recycle()
        }
    }


    fun setMultiLineButtonDataWithVisibility(buttonData: ButtonData?) {
        var localVisibility: Int
        // Subtext is not checked, so text "" with no icons and subtext "x" still gives GONE; null
        // buttonData also gives GONE and leaves currentButtonData unchanged.
        if (buttonData?.text.isNullOrBlank() &&
            (buttonData?.prefixIcon?.code).isNullOrBlank() &&
            (buttonData?.suffixIcon?.code.isNullOrBlank())
        ) {
            localVisibility = View.GONE
        } else {
            setMultiLineButtonData(buttonData = buttonData)
            localVisibility = View.VISIBLE
        }
        visibility = localVisibility
    }

    fun showLoader(shouldShow: Boolean) {
        if (shouldShow) {
            title?.visibility = GONE
            subtitle?.visibility = GONE
            progressBar?.visibility = View.VISIBLE
            // Taps are ignored while the spinner replaces the content.
            isClickable = false
        } else {
            title?.visibility = View.VISIBLE
            subtitle?.visibility = View.VISIBLE
            progressBar?.visibility = GONE
            // isActionDisabled == 1 means disabled. With no data yet, null != 1, so the button
            // becomes clickable.
            isClickable = currentButtonData?.isActionDisabled != 1
        }
    }

    fun setMultiLineButtonData(buttonData: ButtonData?) {
        buttonData?.run {
            // Stored so showLoader(false) can later decide clickability from isActionDisabled.
            currentButtonData = this
            // The theme attribute is passed only when isActionDisabled is 0, and the grey colour
            // only when it is 1, with Int.MIN_VALUE in the other slot; any other value, such as
            // null, passes Int.MIN_VALUE in both.
            val providedColor = ZColorData.create(
                bgColor,
                if (isActionDisabled == 0) R.attr.themeColor500 else Int.MIN_VALUE,
                if (isActionDisabled == 1) R.color.sushi_grey_500 else Int.MIN_VALUE
            ).getColor(context)
            // A type other than "solid" or "outline" leaves the current background untouched.
            when (type) {
                "solid" -> {
                    setRoundedRectangleBackgroundDrawable(providedColor, defaultButtonCornerRadius)
                }
                "outline" -> {
                    // The outline fill ignores bgColor and uses the themed secondary background;
                    // the stroke is corner_stroke_one wide.
                    setRoundedRectangleBackgroundDrawableWithStroke(
                        this@ZMultiLineButton,
                        defaultOutlineButtonBgColor,
                        defaultButtonCornerRadius.toFloat(),
                        buttonBorderColor ?: providedColor,
                        AtomicUiKit.getDimensionPixelOffset(R.dimen.corner_stroke_one)
                    )
                }
            }
            // The next statement assigns title.text again, so the title ends up showing the text
            // built with its icons.
            title.setTextDataWithMarkdown(
                ZTextData.create(
                    33,
                    TextData(
                        text = text,
                        color = color,
                        isMarkdown = isMarkdown
                    )
                )
            )

            // The icons take the data colour, or themeColor500 when that colour does not resolve,
            // and are sized at sushi_textsize_500 whatever size branch runs below.
            title?.text = getContinuousIconText(
                context,
                text,
                context.getColorFromData(color) ?: ResourceThemeResolver.getThemedColorFromAttr(
                    context,
                    R.attr.themeColor500
                ),
                suffixIcon?.code,
                prefixIcon?.code,
                resources.getDimension(R.dimen.sushi_textsize_500)
            )

            // A disabled button overrides the data colour; otherwise the title uses the same
            // fallback chain as the icons.
            if (isActionDisabled == 1) {
                title?.setTextColor(disabledTextColor)
            } else {
                title?.setTextColor(
                    context.getColorFromData(color)
                        ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500)
                )
            }

            // The subtitle reuses the title's colour and markdown flag.
            subtitle.setTextDataWithMarkdown(
                ZTextData.create(
                    13,
                    TextData(
                        text = subtext,
                        color = color,
                        isMarkdown = isMarkdown
                    )
                )
            )

            // Dimension size: 0 = large, 1 = medium, 2 = small
            when (getButtonDimensionSize(size)) {
                // In each branch the subtitle is set one step smaller than the title; a value
                // other than 0, 1 or 2 matches no branch and keeps the earlier height, text sizes
                // and padding.
                2 -> {
                    setMinHeight(resources.getDimensionPixelSize(R.dimen.sushi_button_small_minheight))
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sushi_textsize_200))
                    subtitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.sushi_textsize_100)
                    )
                    title?.compoundDrawablePadding =
                        resources.getDimensionPixelSize(R.dimen.sushi_spacing_pico)
                }
                1 -> {
                    setMinHeight(resources.getDimensionPixelSize(R.dimen.sushi_button_medium_minheight))
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sushi_textsize_300))
                    subtitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.sushi_textsize_100)
                    )
                    title?.compoundDrawablePadding =
                        resources.getDimensionPixelSize(R.dimen.sushi_spacing_nano)
                }
                0 -> {
                    setMinHeight(resources.getDimensionPixelSize(R.dimen.sushi_button_large_minheight))
                    title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sushi_textsize_500))
                    subtitle?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.sushi_textsize_300)
                    )
                    title?.compoundDrawablePadding =
                        resources.getDimensionPixelSize(R.dimen.sushi_spacing_micro)
                }
            }
            // Only the spinner is hidden here; the title's and subtitle's visibility and the
            // button's clickability are restored only by showLoader(false).
            progressBar?.visibility = GONE
        }
    }
}
