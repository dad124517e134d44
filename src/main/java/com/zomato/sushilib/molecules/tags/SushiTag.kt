/*
 * Shows a one-line, centred label on a rounded GradientDrawable. The colour, type and size setters
 * each update their state and then rebuild the same shape. The background therefore always
 * reflects the latest tagColor, borderColor and tagType. The size setter maps a size constant to
 * an sp text size and dp padding, and any unknown value gets the medium values.
 */
package com.zomato.sushilib.molecules.tags

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import com.zomato.sushilib.R
import com.zomato.sushilib.atoms.textviews.SushiTextView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver

/**
 * A short label on a rounded background. A filled tag (TYPE_FILLED) is painted in tagColor with a
 * borderColor stroke; an outlined one (TYPE_OUTLINED) has only the stroke. The size (SIZE_TINY to
 * SIZE_LARGE) sets the text size and padding.
 */
open class SushiTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tagStyle,
    defStyleRes: Int = R.style.Widget_Sushi_Tag,
) : SushiTextView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This one shape is reused and reassigned as the background on every change.
     */
    private val shape = GradientDrawable()
    private var tagType: Int = TYPE_FILLED

    /**
     * Defaults to the theme's themeColor500, or transparent when the theme doesn't define it.
     */
    var tagColor: Int = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500)
        /**
         * Renamed for JVM callers so the setter doesn't clash with the setTagColor function below.
         */
        @JvmName("applyTagColor") set(value) {
            field = value
            applyBackground()
        }

    /**
     * Copies tagColor only at construction; later tagColor changes leave the border as it is.
     */
    var borderColor: Int = tagColor
        set(value) {
            field = value
            applyBackground()
        }

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        // Also builds the first background, since property initializers don't run their setters.
        setTagSize(SIZE_MEDIUM)
    }

    fun setTagColor(color: Int) {
        tagColor = color
    }

    fun setTagType(type: Int) {
        tagType = type
        applyBackground()
    }

    fun setTagSize(size: Int) {
        // SIZE_LARGE gives 14sp text with 10dp left and right and 4dp top and bottom padding; any
        // other unknown size falls to 12sp with 8dp and 2dp.
        val (textSp, verticalDp, horizontalDp) = when (size) {
            SIZE_TINY -> Triple(10f, 1, 4)
            SIZE_SMALL -> Triple(11f, 2, 6)
            SIZE_LARGE -> Triple(14f, 4, 10)
            else -> Triple(12f, 2, 8)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp)
        setPadding(dp(horizontalDp), dp(verticalDp), dp(horizontalDp), dp(verticalDp))
        applyBackground()
    }

    private fun applyBackground() {
        shape.cornerRadius = dp(4).toFloat()
        // An outlined tag fills with transparent and keeps only the border stroke.
        shape.setColor(if (tagType == TYPE_OUTLINED) Color.TRANSPARENT else tagColor)
        shape.setStroke(dp(1), borderColor)
        background = shape
    }

    /**
     * Truncates toward zero: 1dp at density 1.5 becomes 1px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        const val TYPE_FILLED = 0
        const val TYPE_OUTLINED = 1

        const val SIZE_TINY = 0
        const val SIZE_SMALL = 1
        const val SIZE_MEDIUM = 2
        const val SIZE_LARGE = 3
    }
}
