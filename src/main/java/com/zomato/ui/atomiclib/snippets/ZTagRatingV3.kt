/*
 * Shows a rating tag: text and an icon inside a coloured rounded box, drawn by ZTagRatingV3. The
 * constructor inflates the layout into this view, finds the icon and text children, and applies a
 * starting green background and minimum size. setRatingData then drives every later change. It
 * first calls setDimenConfig, which fills the private size fields from the data's tagSize. It then
 * reads those fields to set the text, background, border, minimum size, padding and icon. The size
 * fields are shared state between the two methods, so they must always be set before they are
 * read.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.snippet.commons.R

/**
 * The dimenConfig constructor argument is stored but not read by any code here, because the size
 * is chosen from the tagSize passed to setRatingData.
 */
class ZTagRatingV3 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    val dimenConfig: String = RATING_DIMEN_TYPES.TYPE_100
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), IZTagRatingDataBinderV3 {

    private val iconView: StaticIconView
    private val textView: StaticTextView

    /**
     * Another name for this view, so setRatingData styles the tag box itself through container.
     */
    private val container: ZTagRatingV3 = this

    /**
     * Text type handed to ZTextData.create when the title's font yields none. setDimenConfig sets
     * it again on every bind.
     */
    private var textSize: Int = 32

    @DimenRes
    private var iconSize: Int = R.dimen.sushi_textsize_050

    @DimenRes
    private var textEndPadding: Int = R.dimen.sushi_spacing_micro

    @DimenRes
    private var horizontalPadding: Int = R.dimen.sushi_spacing_macro

    @DimenRes
    private var verticalPadding: Int = R.dimen.sushi_spacing_micro

    @DimenRes
    private var cornerRadius: Int = R.dimen.sushi_spacing_base

    @DimenRes
    private var minWidth: Int = R.dimen.rating_100_min_width

    @DimenRes
    private var minHeight: Int = R.dimen.rating_100_min_height

    init {
        // Inflating with this as parent adds the layout's children to this LinearLayout, so the
        // findViewById calls below can find ratingIcon and ratingText.
        View.inflate(context, R.layout.layout_rating_type_tag_v3, this)

        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Inside apply, minimumWidth and minimumHeight belong to this view, not to the params.
        // These starting minimums stay in force only until setRatingData replaces them with the
        // chosen size's values.
        layoutParams.apply {
            minimumWidth = context.getDimensionPixelOffset(R.dimen.size_37)
            minimumHeight = context.getDimensionPixelOffset(R.dimen.size_20)
        }
        setGravity(Gravity.CENTER)

        iconView = findViewById(R.id.ratingIcon)
        textView = findViewById(R.id.ratingText)

        val bgColor = ContextCompat.getColor(context, R.color.sushi_green_500)

        // Gives a green rounded background before any data is bound. setRatingData later replaces
        // it with a stroked drawable.
        setRoundedRectangleBackgroundDrawable(
            this,
            bgColor,
            context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
        )
    }

    /**
     * changes the property of the view based on the given tag size
     */
    private fun setDimenConfig(size: String?) {
        // Matching is exact and case-sensitive, so "Medium", null or any other string falls to
        // else. For example, "medium" gives text type 33, star_icon_300 and a minimum of size_46
        // by size_20. The else branch differs from "small" in only two values: its corner radius
        // (sushi_spacing_micro instead of size_100) and its horizontal padding (size_3 instead of
        // sushi_spacing_macro).
        when (size) {
            "small" -> {
                textSize = 32
                iconSize = R.dimen.star_icon_100
                textEndPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.size_100
                minWidth = R.dimen.rating_100_min_width
                minHeight = R.dimen.rating_100_min_height
                horizontalPadding = R.dimen.sushi_spacing_macro
                verticalPadding = R.dimen.sushi_spacing_nano
            }
            "medium" -> {
                textSize = 33
                iconSize = R.dimen.star_icon_300
                textEndPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.size_100
                minWidth = R.dimen.size_46
                minHeight = R.dimen.size_20
                horizontalPadding = R.dimen.sushi_spacing_macro
                verticalPadding = R.dimen.sushi_spacing_pico
            }
            "large" -> {
                // The two larger sizes use the smaller femto horizontal padding, while the small
                // and medium sizes use macro.
                textSize = 45
                iconSize = R.dimen.star_icon_500
                textEndPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.size_100
                minWidth = R.dimen.size_60
                minHeight = R.dimen.size_28
                horizontalPadding = R.dimen.sushi_spacing_femto
                verticalPadding = R.dimen.sushi_spacing_nano
            }
            "extralarge" -> {
                textSize = 47
                iconSize = R.dimen.star_icon_600
                textEndPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.size_100
                minWidth = R.dimen.size_70
                minHeight = R.dimen.size_30
                horizontalPadding = R.dimen.sushi_spacing_femto
                verticalPadding = R.dimen.sushi_spacing_femto
            }

            else -> {
                // textSize goes back to its starting value of 32.
                textSize = 32
                iconSize = R.dimen.star_icon_100
                textEndPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_micro
                minWidth = R.dimen.rating_100_min_width
                minHeight = R.dimen.rating_100_min_height
                horizontalPadding = R.dimen.size_3
                verticalPadding = R.dimen.sushi_spacing_nano
            }
        }
    }

    /**
     * A public API used to bind the data to the RatingTagV3
     */
    override fun setRatingData(data: V3TagRatingData?) {
        /**
         * changes the dimensions of the view
         * based on the tag size of the data
         */
        setDimenConfig(data?.tagSize)
        // set Text
        textView.setTextData(
            ZTextData.create(
                type = data?.titleData?.font?.run { getTextSizeFromData(this) } ?: textSize,
                textData = data?.titleData,
                colorRes = R.color.sushi_white
            )
        )

        // If the data's bgColor resolves to no colour, the fill falls back to green. Null data
        // therefore still yields a green tag with the else-branch dimensions.
        val bgColor = context.getColorFromData(data?.bgColor) ?: ContextCompat.getColor(context, R.color.sushi_green_500)
        // With no borderColor the stroke takes the fill colour, so the border cannot be told apart
        // from the background. The corner radius comes from the size chosen above.
        setRoundedRectangleBackgroundDrawableWithStroke(
            container,
            bgColor,
            context.getDimensionPixelOffset(cornerRadius).toFloat(),
            context.getColorFromData(data?.borderColor) ?: bgColor,
            context.getDimensionPixelOffset(R.dimen.dimen_one_point_five)
        )

        // These minimums overwrite the size_37 by size_20 set in init, so the tag's smallest size
        // follows tagSize from the first bind on.
        container.minimumHeight = context.getDimensionPixelOffset(minHeight)
        container.minimumWidth = context.getDimensionPixelOffset(minWidth)
        container.setPadding(
            context.getDimensionPixelOffset(horizontalPadding),
            context.getDimensionPixelOffset(verticalPadding),
            context.getDimensionPixelOffset(horizontalPadding),
            context.getDimensionPixelOffset(verticalPadding)
        )
        // Only the text's end side gets padding, which sets the gap after the text. This padding
        // is separate from the box padding set just above.
        textView.setPadding(0, 0, context.getDimensionPixelOffset(textEndPadding), 0)
        // set icon
        iconView.setIconData(
            ZIconData.create(
                iconData = data?.iconData,
                size = context.getDimensionPixelOffset(iconSize),
                colorRes = R.color.sushi_white
            )
        )

    }


}
