/*
 * A rating tag view that inflates an icon and a text view and draws them on a rounded, colored
 * background. setDimenConfig maps a size key to a text size and to dimension resource ids, stored
 * in mutable fields, but it applies nothing itself. setRatingData first calls setDimenConfig with
 * the data's tagSize, or with the constructor's dimenConfig when that is absent. It then turns
 * those fields into pixels and styles the text, icon, background, padding and minimum size.
 * Because of this order, every bind picks its sizes again before it uses them.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.RatingAccessibilityBase
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setImportanceForAccessibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.snippet.commons.R

class ZTagRatingV2 @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    val dimenConfig: String = RATING_DIMEN_TYPES.TYPE_100
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), IZTagRatingDataBinder,
    RatingAccessibilityBase {

    /**
     * textSize is a plain number handed to ZTextData.create, while the other size fields hold
     * dimension resource ids that are turned into pixels only in setRatingData. The initial values
     * here are replaced by the setDimenConfig call in init.
     */
    private var textSize = 30
    private var iconSize = R.dimen.sushi_textsize_050
    private var textPaddingEnd = R.dimen.sushi_spacing_micro
    private var horizontalPadding = R.dimen.sushi_spacing_micro
    private var verticalPadding = R.dimen.sushi_spacing_micro
    private var cornerRadius = R.dimen.sushi_spacing_micro
    private var minWidth = R.dimen.rating_100_min_width
    private var minHeight = R.dimen.rating_100_min_height

    /**
     * Set to this view in init, so any styling applied to rootLayout is applied to the tag itself.
     */
    private val rootLayout: ZTagRatingV2
    private val iconView: StaticIconView
    private val textView: StaticTextView

    init {
        inflate(context, R.layout.layout_rating_type_tag_v2, this)
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // These minimum sizes, the green background and the mini corner radius are only defaults,
        // kept until setRatingData replaces them with the values chosen by setDimenConfig.
        minimumWidth = getDimensionPixelOffset(context, R.dimen.size_37)
        minimumHeight = getDimensionPixelOffset(context, R.dimen.size_20)
        gravity = Gravity.CENTER
        rootLayout = this
        iconView = findViewById(R.id.ratingIcon)
        textView = findViewById(R.id.ratingText)
        // This call only fills the size fields; the next lines do not use them, so they take
        // effect at the first setRatingData.
        setDimenConfig(dimenConfig)
        val backgroundColor = ContextCompat.getColor(context, R.color.sushi_green_500)
        val cornerRadiusPx = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
        setRoundedRectangleBackgroundDrawable(this, backgroundColor, cornerRadiusPx)
        setImportanceForAccessibility(this, 934890)
    }

    /**
     * Every branch assigns all eight fields, so the result never depends on an earlier call.
     * TYPE_050 and unknown keys get exactly the same values as TYPE_100.
     */
    fun setDimenConfig(dimenConfig: String) {
        when (dimenConfig) {
            RATING_DIMEN_TYPES.TYPE_050 -> {
                textSize = 30
                iconSize = R.dimen.star_icon_100
                textPaddingEnd = R.dimen.sushi_spacing_nano
                verticalPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_micro
                minWidth = R.dimen.rating_100_min_width
                minHeight = R.dimen.rating_100_min_height
                horizontalPadding = R.dimen.size_3
            }
            RATING_DIMEN_TYPES.TYPE_100 -> {
                textSize = 30
                iconSize = R.dimen.star_icon_100
                textPaddingEnd = R.dimen.sushi_spacing_nano
                verticalPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_micro
                minWidth = R.dimen.rating_100_min_width
                minHeight = R.dimen.rating_100_min_height
                horizontalPadding = R.dimen.size_3
            }
            // TYPE_200 differs from TYPE_100 in its text size, icon size, minimum size and
            // horizontal padding; its vertical padding and corner radius stay the same.
            RATING_DIMEN_TYPES.TYPE_200 -> {
                textSize = 32
                iconSize = R.dimen.star_icon_200
                textPaddingEnd = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_micro
                minWidth = R.dimen.rating_200_min_width
                minHeight = R.dimen.rating_200_min_height
                horizontalPadding = R.dimen.sushi_spacing_micro
                verticalPadding = R.dimen.sushi_spacing_nano
            }
            RATING_DIMEN_TYPES.TYPE_300 -> {
                textSize = 33
                iconSize = R.dimen.star_icon_300
                textPaddingEnd = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_mini
                minWidth = R.dimen.rating_300_min_width
                minHeight = R.dimen.rating_300_min_height
                horizontalPadding = R.dimen.size_3
                verticalPadding = R.dimen.size_3
            }
            RATING_DIMEN_TYPES.TYPE_400 -> {
                textSize = 34
                iconSize = R.dimen.star_icon_400
                textPaddingEnd = R.dimen.sushi_spacing_micro
                cornerRadius = R.dimen.sushi_spacing_mini
                minWidth = R.dimen.rating_400_min_width
                minHeight = R.dimen.rating_400_min_height
                horizontalPadding = R.dimen.sushi_spacing_micro
                verticalPadding = R.dimen.sushi_spacing_micro
            }
            // Identical to TYPE_400 except for the minimum width and height resources.
            RATING_DIMEN_TYPES.TYPE_500 -> {
                textSize = 34
                iconSize = R.dimen.star_icon_400
                textPaddingEnd = R.dimen.sushi_spacing_micro
                cornerRadius = R.dimen.sushi_spacing_mini
                minWidth = R.dimen.rating_500_min_width
                minHeight = R.dimen.rating_500_min_height
                horizontalPadding = R.dimen.sushi_spacing_micro
                verticalPadding = R.dimen.sushi_spacing_micro
            }
            // MEDIUM and LARGE take their minimum sizes from generic size dimens rather than the
            // rating-specific ones, and they use the macro corner radius. LARGE has the biggest
            // text size at 45.
            RATING_DIMEN_TYPES.MEDIUM -> {
                textSize = 33
                iconSize = R.dimen.star_icon_300
                textPaddingEnd = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_macro
                minWidth = R.dimen.size_44
                minHeight = R.dimen.size_30
                horizontalPadding = R.dimen.sushi_spacing_page_side
                verticalPadding = R.dimen.sushi_spacing_micro
            }
            RATING_DIMEN_TYPES.LARGE -> {
                textSize = 45
                iconSize = R.dimen.star_icon_500
                textPaddingEnd = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_macro
                minWidth = R.dimen.size_64
                minHeight = R.dimen.size_30
                horizontalPadding = R.dimen.sushi_spacing_femto
                verticalPadding = R.dimen.sushi_spacing_femto
            }
            else -> {
                textSize = 30
                iconSize = R.dimen.star_icon_100
                textPaddingEnd = R.dimen.sushi_spacing_nano
                verticalPadding = R.dimen.sushi_spacing_nano
                cornerRadius = R.dimen.sushi_spacing_micro
                minWidth = R.dimen.rating_100_min_width
                minHeight = R.dimen.rating_100_min_height
                horizontalPadding = R.dimen.size_3
            }
        }
    }

    /**
     * Null data is accepted. It falls back to the dimenConfig sizes, the config text size, a green
     * fill and a stroke of the same color as the fill.
     */
    override fun setRatingData(data: V2TagRatingData?) {
        // This must run before everything below, because each size read later comes from the
        // fields set here. For example, a tagSize of TYPE_300 gives a textSize of 33, the mini
        // corner radius, and size_3 padding on all four sides.
        setDimenConfig(data?.tagSize ?: dimenConfig)
        // A font in titleData overrides the config text size. The color is always forced to white,
        // whatever titleData specifies.
        val ratingTextData = ZTextData.create(
            data?.titleData?.font?.getTextSizeFromData() ?: textSize,
            data?.titleData,
            colorRes = R.color.sushi_white
        )
        textView.setTextData(ratingTextData)
        setTalkbackText(data?.titleData?.text)
        // If bgColor is absent or cannot be resolved, the fill becomes green 500, the same color
        // init used.
        val backgroundColor = getColorFromData(context, data?.bgColor) ?: run {
            ContextCompat.getColor(context, R.color.sushi_green_500)
        }
        val cornerRadiusPx = getDimensionPixelOffset(context, cornerRadius).toFloat()
        // Without a resolvable border color, the pico-width stroke uses the fill color, so it
        // blends into the background.
        val strokeColor = getColorFromData(context, data?.borderColor) ?: backgroundColor
        setRoundedRectangleBackgroundDrawableWithStroke(
            rootLayout,
            backgroundColor,
            cornerRadiusPx,
            strokeColor,
            getDimensionPixelOffset(context, R.dimen.sushi_spacing_pico),
        )

        // Minimums are set on every bind, so a later call with a smaller tagSize can lower the
        // sizes set by an earlier one.
        rootLayout.minimumHeight = getDimensionPixelOffset(context, minHeight)
        rootLayout.minimumWidth = getDimensionPixelOffset(context, minWidth)

        // The horizontal value is used for the left and right padding, and the vertical value for
        // the top and bottom.
        rootLayout.setPadding(
            getDimensionPixelOffset(context, horizontalPadding),
            getDimensionPixelOffset(context, verticalPadding),
            getDimensionPixelOffset(context, horizontalPadding),
            getDimensionPixelOffset(context, verticalPadding)
        )

        // Only the right-side padding is set, to textPaddingEnd; left, top and bottom are reset to
        // zero. Because these are absolute sides, the gap stays on the right even in right-to-left
        // layouts.
        textView.setPadding(
            0,
            0,
            getDimensionPixelOffset(context, textPaddingEnd),
            0
        )

        // The icon is tinted white and sized in pixels from the iconSize resource chosen by
        // setDimenConfig. For example, TYPE_500 reuses star_icon_400.
        val iconData = ZIconData.create(data?.iconData,
            colorRes = R.color.sushi_white,
            size = getDimensionPixelOffset(context, iconSize)
        )

        iconView.setIconData(iconData)
    }
}
