/*
 * Supplies per-position background colors, top spacing and corner radii to a RecyclerView
 * background decoration, reading each answer from the adapter's item at that position. Items that
 * implement BackgroundColorProvider or RoundedShapeInterface decide their own color and radii;
 * other items fall back to white and no rounding. The context is held weakly, so once it is gone
 * the color lookup returns null.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.interfaces.RoundedShapeInterface
import com.zomato.ui.lib.organisms.snippets.helper.BackgroundColorDecoration
import com.zomato.ui.lib.organisms.snippets.icontext.ZIconTextSnippetType1Data
import java.lang.ref.WeakReference

class ChatBackgroundLookup(
    val contextRef: WeakReference<Context>,
    val adapter: UniversalAdapter?
) : BackgroundColorDecoration.BackgroundColorLookup{

    /**
     * The item's bgColor is resolved through ChatUiKit.getColor. When the position has no item,
     * the item has no bgColor, or that lookup yields null, the elvis falls back to sushi_white.
     * Both paths need the context, so null is returned once it has been collected.
     */
    override fun getBackgroundColor(position: Int): Int? =
        (adapter?.items?.getSafely(position) as? BackgroundColorProvider)?.bgColor?.let { bgColor ->
            contextRef.get()?.let { context ->
                ChatUiKit.getColor(context, bgColor)
            }
        } ?: contextRef.get()?.let {
            ChatUiKit.getColor(it, R.color.sushi_white)
        }

    /**
     * A new lookup object is built on each access, and it reads adapter items when it is called,
     * so it reflects later changes to the list.
     */
    override val backgroundMarginLookup: BackgroundColorDecoration.BackgroundLookupMargin get() {
        return object : BackgroundColorDecoration.BackgroundLookupMargin {
            override fun getTopMargin(adapterPosition: Int): Int? {
                val currentItem = adapter?.items.getSafely(adapterPosition)
                // At position 0 this asks for index -1; a null there fails the type check below,
                // so the first item gets femto spacing.
                val prevItem = adapter?.items.getSafely(adapterPosition - 1)

                // Example: an icon-text snippet placed directly after an item-selection block gets
                // base spacing above it, and every other pair gets femto spacing.
                if (currentItem is ZIconTextSnippetType1Data && prevItem is ItemSelectionV2Data) {
                    return ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
                }

                return ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_femto)
            }

        }
    }

    /**
     * Items give radii in dp, which are converted to pixels. The result is null for items without
     * a rounded shape or with the radius unset.
     */
    override fun getBottomCornerRadius(position: Int): Float?
        = (adapter?.items?.getSafely(position) as? RoundedShapeInterface)?.bottomRadius?.dpToPX()?.toFloat()

    override fun getTopCornerRadius(position: Int): Float? =
        (adapter?.items?.getSafely(position) as? RoundedShapeInterface)?.topRadius?.dpToPX()?.toFloat()
}
