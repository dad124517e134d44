/*
 * Binds items through a window-aware holder's setData and, for items with dynamic visible cards,
 * sizes the holder from viewWidth alone.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import com.zomato.ui.atomiclib.data.interfaces.DynamicVisibleCardsInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.setNumberOfVisibleCards

abstract class DataBindableWindowAwareVR<DATA : UniversalRvData>(clazz: Class<out DATA>,
                                                                 @ViewWidth val viewWidth: Int = 1) :
    ViewRenderer<DATA, DataBindableWindowAwareViewHolder<DATA>>(clazz) {

    override fun bindView(item: DATA, holder: DataBindableWindowAwareViewHolder<DATA>?) {
        super.bindView(item, holder)
        // Unlike DataBindableViewRenderer, no height or extra spacing is passed. Items that are
        // not DynamicVisibleCardsInterface skip sizing entirely.
        holder?.setData(item)

        (item as? DynamicVisibleCardsInterface)?.setNumberOfVisibleCards(
            holder = holder,
            viewWidth = viewWidth)
    }
}
