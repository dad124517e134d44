package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

/**
 * To provide adapter from the outside world
 */
interface HorizontalListViewHolderAdapterProvider {
    /**
     * Supplies the adapter from outside this package.
     */
    fun providerAdapter(): UniversalAdapter
}
