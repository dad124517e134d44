package com.zomato.ui.atomiclib.utils.rv

/**
 * Each ViewModel can implement this interface
 * whenever they need the `item` data.
 */
interface ItemViewModelInterface<ITEM_T> {
    /**
     * Receives the item data this ViewModel should reflect when bound.
     */
    fun setItem(item: ITEM_T)
}
