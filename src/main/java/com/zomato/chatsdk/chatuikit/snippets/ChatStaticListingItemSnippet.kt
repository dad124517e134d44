/*
 * Renders a chat listing row: a title, a subtitle and a right-side text, each built at size 13,
 * over a rounded, bordered background with padding taken from the data. The init block inflates
 * the layout once and caches the three text views. setData then pushes a ChatStaticListingItemData
 * into those views and restyles the container from the same item.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.snippets.data.ChatStaticListingItemData
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPaddingFromSpacingConfigData
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable

class ChatStaticListingItemSnippet constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<ChatStaticListingItemData> {

    /**
     * Holds the last non-null item passed to setData; the styling steps below read their values
     * from it.
     */
    @JvmField
    var data: ChatStaticListingItemData? = null
    /**
     * The text views are nullable because findViewById returns null when the inflated layout lacks
     * the id, and every use below goes through a safe call.
     */
    @JvmField
    val titleView: StaticTextView?
    @JvmField
    val rightTextView: StaticTextView?
    @JvmField
    val subtitleView: StaticTextView?

    init {
        // Inflating with this as the root attaches the layout's children to this ConstraintLayout,
        // so the lookups below search this snippet's own views.
        val view = View.inflate(ctx, R.layout.chat_generic_listing_item_snippet, this)
        titleView = view.findViewById(R.id.title)
        rightTextView = view.findViewById(R.id.right_text)
        subtitleView = view.findViewById(R.id.subtitle)
    }

    override fun setData(t: ChatStaticListingItemData?) {
        // A null item returns early, so the previous text and background stay on screen rather
        // than being cleared.
        t ?: return
        data = t

        titleView?.setTextData(
            ZTextData.create(13, t.titleData)
        )

        subtitleView?.setTextData(
            ZTextData.create(13, data?.subtitleData)
        )

        rightTextView?.setTextData(
            ZTextData.create(13, data?.rightTextData)
        )


        // Each corner's dp radius is converted to px and written twice, and a missing corner
        // becomes 0f, which leaves it square. The background falls back to the primary surface
        // colour. The stroke uses only the first border colour, or transparent when none is set,
        // and its width is truncated by toInt, so 1.5 becomes 1 and an unset width gives 0.
        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
            getColorFromData(context, data?.snippetBgColor)
                ?: getResolvedColorToken(
                    context,
                    ColorToken.COLOR_SURFACE_PRIMARY
                ),
            floatArrayOf(
                    data?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: 0f, // topLeftRadius
                    data?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: 0f, // topLeftRadius
                    data?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: 0f, // topRightRadius
                    data?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: 0f, // topRightRadius
                    data?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: 0f, // bottomRightRadius
                    data?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: 0f, // bottomRightRadius
                    data?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: 0f, // bottomLeftRadius
                    data?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: 0f  // bottomLeftRadius
                ),
            getColorFromData(
                context,
                data?.snippetBorderData?.colors?.getSafely(0)
            ) ?: getResolvedColorToken(
                context,
                ColorToken.COLOR_BASE_TRANSPARENT
            ),
            data?.snippetBorderData?.width?.toInt() ?: 0
        )

        // Padding is applied last and comes from spacingConfigData.
        setPaddingFromSpacingConfigData(
            this,
            data?.spacingConfigData
        )
    }
}
