/*
 * Renders a vertical list of child snippets inside a rounded, bordered card, driven entirely by
 * setData. The inflated inner layout is cleared and rebuilt on every call, with one view created
 * per supported item type and each item's own spacing applied as margins. After the children, the
 * card's background, eight corner radius values and border are resolved, with fallbacks for absent
 * data, and drawn onto the whole view. The empty interaction interface is only accepted by the
 * constructor and is never called here.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.snippets.data.ChatGenericListingSnippetData
import com.zomato.chatsdk.chatuikit.snippets.data.ChatStaticListingItemData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithText
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData

class ChatGenericListingSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private val interaction: ChatGenericListingSnippetInteraction? = null
) : LinearLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<ChatGenericListingSnippetData> {

    /**
     * Used as-is when no radius is supplied; unlike supplied radii it is not passed through
     * dpToPXFloat.
     */
    private val defaultCornerRadius: Float = 12f
    /**
     * Default border width, which is 1dp converted to pixels once at construction.
     */
    private val strokeWidth: Int = dpToPX(1)

    /**
     * inflate attaches the layout to this view and returns this view, so the lookup searches the
     * new children; the result is nullable, so every later use is null-safe.
     */
    private val snippetsLayout = View.inflate(ctx, R.layout.chat_generic_listing_snippet, this)
        .findViewById<LinearLayout?>(R.id.snippets_layout)

    init {
        orientation = VERTICAL
    }

    /**
     * Kept so the styling code below reads the latest data; it is never cleared.
     */
    private var data: ChatGenericListingSnippetData? = null

    interface ChatGenericListingSnippetInteraction

    override fun setData(t: ChatGenericListingSnippetData?) {
        // A null input returns early, so the previous children and styling stay in place.
        if (t == null) return
        data = t

        // if there are no snippets then hide it
        if (t.snippets == null) {
            snippetsLayout?.visibility = View.GONE
        } else {
            snippetsLayout?.visibility = View.VISIBLE
            // Clearing first keeps repeated setData calls from stacking old children under new
            // ones.
            snippetsLayout?.removeAllViews()

            // bgColor colours only the inner list, while snippetBgColor below colours the outer
            // card.
            snippetsLayout?.setBackgroundColor(
                (
                    getColorFromData(context, data?.bgColor)
                        ?: getResolvedColorToken(context, ColorToken.COLOR_SURFACE_PRIMARY)
                    )
            )

            // Items that are neither type are skipped silently, so unknown snippets leave no gap.
            t.snippets?.forEach {
                if (it is ChatStaticListingItemData) {
                    val params = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // Each side is converted from dp independently, and a missing side gets 0. For
                    // example, spacing with only start = 8 yields margins of dpToPX(8), 0, 0, 0.
                    params.setMargins(
                        it.itemSpacing?.start?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.top?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.end?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.bottom?.let { dpToPX(it) } ?: 0
                    )
                    snippetsLayout?.addView(ChatStaticListingItemSnippet(context).apply {
                        setData(it)
                    }, params)
                } else if (it is ZSeparatorWithTextData) {
                    val params = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        it.itemSpacing?.start?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.top?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.end?.let { dpToPX(it) } ?: 0,
                        it.itemSpacing?.bottom?.let { dpToPX(it) } ?: 0
                    )
                    snippetsLayout?.addView(ZSeparatorWithText(context).apply {
                        setData(it)
                    }, params)
                }
            }
        }

        // This styling runs even when snippets is null, so a hidden list still leaves a styled
        // card.
        val backgroundColor =
            getColorFromData(context, data?.snippetBgColor)
                ?: getResolvedColorToken(context, ColorToken.COLOR_SURFACE_PRIMARY)

        // Each corner value is a supplied radius converted from dp, or defaultCornerRadius when
        // the field is absent.
        val topLeftCornerRadius =
            data?.snippetCornerRadiusData?.topLeftRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val topRightCornerRadius =
            data?.snippetCornerRadiusData?.topLeftRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val bottomLeftCornerRadius =
            data?.snippetCornerRadiusData?.topRightRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val bottomRightCornerRadius =
            data?.snippetCornerRadiusData?.topRightRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val ftBottomLeftRadius =
            data?.snippetCornerRadiusData?.bottomLeftRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val ftBottomRightRadius =
            data?.snippetCornerRadiusData?.bottomLeftRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val ftTopLeftRadius =
            data?.snippetCornerRadiusData?.bottomRightRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius
        val ftTopRightRadius =
            data?.snippetCornerRadiusData?.bottomRightRadius?.let { dpToPXFloat(it) }
                ?: defaultCornerRadius

        // two radius values per corner
        val cornerRadius = floatArrayOf(
            topLeftCornerRadius,
            topRightCornerRadius,
            bottomLeftCornerRadius,
            bottomRightCornerRadius,
            ftTopLeftRadius,
            ftTopRightRadius,
            ftBottomLeftRadius,
            ftBottomRightRadius
        )

        // Only the first border colour is read, and the grey 100 token is used when it does not
        // resolve.
        val strokeColor = getColorFromData(context, data?.snippetBorderData?.colors?.getSafely(0)) ?: getResolvedColorToken(context, ColorToken.COLOR_BASE_GREY_100)
        // A supplied width is taken as pixels and truncated by toInt, so 1.5 becomes 1. This local
        // shadows the field, hence this.strokeWidth for the 1dp default.
        val strokeWidth = data?.snippetBorderData?.width?.toInt() ?: this.strokeWidth
        setPartiallyRoundedRectangleBackgroundDrawableWithStroke(this, backgroundColor, cornerRadius, strokeColor, strokeWidth)
    }
}
