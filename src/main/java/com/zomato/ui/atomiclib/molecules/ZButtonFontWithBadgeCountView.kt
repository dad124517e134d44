/*
 * Icon-font button with an optional badge. It inflates a layout holding an icon text view, a tag
 * and a dot, styles both badges once, and forwards clicks on the whole frame to an optional
 * interaction listener. setData stores the data, sets the icon glyph and color, and picks the tag
 * or the dot from the highlight type string. The click listener reads the stored data at click
 * time, so the action passed is always from the most recent setData call.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.data.ZButtonFontWithBadgeCountData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke

class ZButtonFontWithBadgeCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val interaction: ZButtonFontWithBadgeCountInteraction? = null
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the click action of the currently bound data, or null if setData has not run or the
     * data has no action.
     */
    interface ZButtonFontWithBadgeCountInteraction {
        fun onZButtonClicked(
            clickAction: ActionItemData?
        )
    }

    /**
     * Matched against highlightType by exact string equality. Any other value, including null,
     * leaves both badge views as they were.
     */
    private val dotHighlightType = "dot"
    private val tagHighlightType  = "tag"

    /**
     * Used as the tag's left and right padding; when null, 0 is applied instead.
     */
    private val horizontalPadding = resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)

    private val iconFont: ZIconFontTextView
    private val iconTag: ZTag
    private var data: ZButtonFontWithBadgeCountData? = null
    private val notificationDot : View

    init {
        // inflate layout
        LayoutInflater.from(context).inflate(R.layout.layout_button_font_with_count_badge, this, true)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        iconFont = findViewById<ZIconFontTextView>(R.id.icon_font)
        iconTag = findViewById<ZTag>(R.id.icon_tag)
        notificationDot = findViewById<View>(R.id.notification_dot)

        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value unchanged.
        val textSizeBadge = resources?.getDimension(R.dimen.notification_badge_number) ?: 0F
        iconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBadge)
        iconFont.background = null

        setOnClickListener {
            interaction?.onZButtonClicked(data?.clickAction)
        }

        // The same eight radius values, themed fill, white stroke color and nano stroke width go
        // to both badges, so the dot and the tag look alike.
        val radius = resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_base)?.toFloat() ?: 0F
        notificationDot.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            resources?.getColor(R.color.sushi_white) ?: 0,
            resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_nano) ?: 0
        )

        iconTag.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor500),
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            resources?.getColor(R.color.sushi_white) ?: 0,
            resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_nano) ?: 0
        )

    }

    /**
     * set data to ZButtonFont text view
     * Based on highlight type it will show tag or dot
     */
    fun setData(zButtonFontWithBadgeCount:ZButtonFontWithBadgeCountData){
        data = zButtonFontWithBadgeCount

        if(zButtonFontWithBadgeCount == null){
            iconFont.visibility = GONE
        }else{
            iconFont.visibility = VISIBLE

            // A null iconData sets null text, clearing the glyph.
            iconFont.text = zButtonFontWithBadgeCount.iconData?.code

            // If getColorFromData returns null, the let is exited and the previous text color
            // stays.
            zButtonFontWithBadgeCount.color?.let { color ->
                context?.let { context ->
                    iconFont.setTextColor( getColorFromData(context, color)?: return@let)
                }
            }

            // Only the dot's visibility is set here. The tag's visibility is whatever
            // setTagDataWithSizeAndVisibility leaves.
            if(zButtonFontWithBadgeCount.actionItemHighlightData?.highlightType == tagHighlightType) {
                notificationDot.visibility = GONE

                zButtonFontWithBadgeCount.actionItemHighlightData?.let {

                    iconTag.setTagDataWithSizeAndVisibility(
                        tagData = it.tag,
                        defaultBorderColor = R.color.sushi_white
                    )
                }

                with(iconTag) {
                    setPadding(horizontalPadding ?: 0, 0, horizontalPadding ?: 0, 0)
                }
            }else if(zButtonFontWithBadgeCount.actionItemHighlightData?.highlightType == dotHighlightType){
                iconTag.visibility = GONE
                notificationDot.visibility = VISIBLE
            }

        }
    }
}
