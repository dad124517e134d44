package com.zomato.ui.atomiclib.utils.rv.helper

import com.zomato.ui.atomiclib.utils.rv.data.RecyclerViewScrollData

/**
 * A data interface for items that carry recycler view scroll properties
 */
interface RvScrollDataProvider {
    /**
     * Nullable, so an item may carry no scroll data at all.
     */
    val scrollData: RecyclerViewScrollData?
}
