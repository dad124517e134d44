/*
 * A button that draws its own background. A single GradientDrawable is reconfigured by applyShape
 * whenever the type, colour, stroke or corner radius changes. applyDimension sets text size and
 * padding from buttonDimension and then resets the radius, which redraws the shape. Start and end
 * icons are the two relative compound drawables, and setting one side keeps whatever the other
 * side holds. Subclasses can size named icons through the two size hooks.
 */
package com.zomato.sushilib.atoms.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import com.zomato.sushilib.R
import com.zomato.sushilib.atoms.textviews.SushiTextView
import com.zomato.sushilib.utils.font.SushiFonts
import com.zomato.sushilib.utils.theme.ResourceThemeResolver

/**
 * The design system's button. buttonType picks how buttonColor is used: a solid fill, an outline
 * (stroke and text in the colour) or bare text. buttonDimension picks the size and corner radius.
 */
open class SushiButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
    @Suppress("UNUSED_PARAMETER") defStyleRes: Int = 0,
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Converted to px when the view is built; these sit above cornerRadiusPx and init, both of
     * which read them.
     */
    protected val smallButtonCornerRadius: Int = dp(4)
    protected val defaultButtonCornerRadius: Int = dp(8)
    protected val extraLargeButtonCornerRadius: Int = dp(12)

    private val shape = GradientDrawable()
    /**
     * The radius applyShape uses; applyDimension overwrites it with the dimension's radius, so set
     * a custom radius after buttonDimension.
     */
    private var cornerRadiusPx: Int = defaultButtonCornerRadius
    private var iconStart: String? = null
    private var iconEnd: String? = null

    /**
     * The stroke of the button's shape; null draws none.
     */
    var strokeColor: ColorStateList? = null
        set(value) {
            field = value
            applyShape()
        }

    /**
     * In px, the width of the stroke that outline buttons and a set strokeColor draw.
     */
    var strokeWidth: Int = dp(1)
        set(value) {
            field = value
            applyShape()
        }

    var buttonType: Int = TYPE_SOLID
        set(value) {
            field = value
            applyShape()
        }

    var buttonDimension: Int = DIMENSION_LARGE
        set(value) {
            field = value
            applyDimension()
        }

    /**
     * Defaults to the colour behind the theme's themeColor500 attribute.
     */
    var buttonColor: Int = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500)
        set(value) {
            field = value
            applyShape()
        }

    /**
     * applyDimension reaches applyShape through resetCornerRadius, so the background shape is in
     * place by the end of construction.
     */
    init {
        isAllCaps = false
        gravity = Gravity.CENTER
        applyDimension()
    }

    /**
     * In dp; null sizes the start icon to the text.
     */
    open fun overrideStartDrawableSize(): Int? = null

    open fun overrideEndDrawableSize(): Int? = null

    /**
     * In px.
     */
    fun setCornerRadiusInternal(radius: Int) {
        cornerRadiusPx = radius
        applyShape()
    }

    /**
     * Back to the radius of the current dimension.
     */
    fun resetCornerRadius() {
        // Small gives 4dp, extra large 12dp, and large, medium or any other value 8dp.
        setCornerRadiusInternal(
            when (buttonDimension) {
                DIMENSION_SMALL -> smallButtonCornerRadius
                DIMENSION_EXTRA_LARGE -> extraLargeButtonCornerRadius
                else -> defaultButtonCornerRadius
            }
        )
    }

    /**
     * Weight from 100 to 900, as for SushiTextView.
     */
    fun setTextFontWeight(weight: Int) {
        SushiFonts.setFontWeight(this, weight)
    }

    /**
     * A drawable in place of the start icon; null clears it. A bare null is ambiguous between the
     * two forms: callers write null as Drawable? or null as String?.
     */
    fun setDrawableStart(drawable: Drawable?) {
        iconStart = null
        // Index 2 is the end drawable, kept as it is; top and bottom are cleared, and the new
        // drawable is sized to its intrinsic bounds.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, compoundDrawablesRelative[2], null)
    }

    fun setDrawableEnd(drawable: Drawable?) {
        iconEnd = null
        setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawablesRelative[0], null, drawable, null)
    }

    fun setDrawableStart(icon: String?) {
        iconStart = icon
        // Unlike the Drawable overload, this uses the bounds the drawable already has. The icon
        // gets the text colour as it is at this call.
        setCompoundDrawablesRelative(
            SushiTextView.iconDrawable(this, iconStart, overrideStartDrawableSize(), currentTextColor),
            null,
            compoundDrawablesRelative[2],
            null,
        )
    }

    fun setDrawableEnd(icon: String?) {
        iconEnd = icon
        setCompoundDrawablesRelative(
            compoundDrawablesRelative[0],
            null,
            SushiTextView.iconDrawable(this, iconEnd, overrideEndDrawableSize(), currentTextColor),
            null,
        )
    }

    private fun applyShape() {
        shape.cornerRadius = cornerRadiusPx.toFloat()
        when (buttonType) {
            TYPE_OUTLINE -> {
                shape.setColor(Color.TRANSPARENT)
                // Without a strokeColor, an outline button strokes in buttonColor.
                shape.setStroke(strokeWidth, strokeColor ?: ColorStateList.valueOf(buttonColor))
                setTextColor(buttonColor)
            }
            TYPE_TEXT -> {
                shape.setColor(Color.TRANSPARENT)
                // Width 0 removes any stroke left over from an earlier type.
                shape.setStroke(0, Color.TRANSPARENT)
                setTextColor(buttonColor)
            }
            else -> {
                shape.setColor(buttonColor)
                // A solid button draws a stroke only when strokeColor is set, and its text colour
                // is not changed here.
                strokeColor?.let { shape.setStroke(strokeWidth, it) } ?: shape.setStroke(0, Color.TRANSPARENT)
            }
        }
        // Clearing the tint stops a theme's background tint from recolouring the shape.
        backgroundTintList = null
        background = shape
    }

    private fun applyDimension() {
        // For example, DIMENSION_MEDIUM gives 14sp text with 8dp vertical and 12dp horizontal
        // padding; unknown values get the large sizes.
        val (textSp, verticalDp, horizontalDp) = when (buttonDimension) {
            DIMENSION_SMALL -> Triple(12f, 4, 8)
            DIMENSION_MEDIUM -> Triple(14f, 8, 12)
            DIMENSION_EXTRA_LARGE -> Triple(18f, 16, 20)
            else -> Triple(16f, 12, 16)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp)
        setPadding(dp(horizontalDp), dp(verticalDp), dp(horizontalDp), dp(verticalDp))
        // minHeight belongs to TextView and minimumHeight to View; clearing both lets text and
        // padding alone set the height.
        minHeight = 0
        minimumHeight = 0
        resetCornerRadius()
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        // A buttonType other than OUTLINE or TEXT is drawn as solid.
        const val TYPE_SOLID = 0
        const val TYPE_OUTLINE = 1
        const val TYPE_TEXT = 2

        const val DIMENSION_LARGE = 0
        const val DIMENSION_MEDIUM = 1
        const val DIMENSION_SMALL = 2
        const val DIMENSION_EXTRA_LARGE = 3
    }
}
