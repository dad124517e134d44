/*
 * Binds each item through the holder's setData. For items that declare visible cards, it then
 * sizes the holder's view from the renderer's viewWidth and from the item's optional height and
 * spacing.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.interfaces.DynamicSnippetHeightInterface
import com.zomato.ui.atomiclib.data.interfaces.ExtraSpacingProvider
import com.zomato.ui.atomiclib.data.interfaces.VisibleCardsInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.setNumberOfVisibleCards

/**
 * A specialisation over [ViewRenderer] that binds items through a [DataBindableViewHolder] and,
 * for items that define visible cards, sizes the view accordingly.
 */
abstract class DataBindableViewRenderer<DATA : UniversalRvData>(clazz: Class<out DATA>,
                                                                @ViewWidth val viewWidth : Int = 1) :
    ViewRenderer<DATA, DataBindableViewHolder<DATA>>(clazz) {

    override fun bindView(item: DATA, holder: DataBindableViewHolder<DATA>?) {
        super.bindView(item, holder)
        holder?.setData(item)
        // Only VisibleCardsInterface items get the sizing call. Other items are bound and left
        // unsized here.
        if (item is VisibleCardsInterface)
            // Height is snippetHeight when it is positive, otherwise WRAP_CONTENT. For example,
            // 240 stays 240, while 0, null or an item without DynamicSnippetHeightInterface gives
            // WRAP_CONTENT. Extra spacing is null unless the item is an ExtraSpacingProvider.
            item.setNumberOfVisibleCards(
                holder = holder,
                viewWidth = viewWidth,
                height = (item as? DynamicSnippetHeightInterface)?.snippetHeight?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                extraHorizontalSpacing = (item as? ExtraSpacingProvider)?.extraHorizontalSpacing
            )
    }
}
