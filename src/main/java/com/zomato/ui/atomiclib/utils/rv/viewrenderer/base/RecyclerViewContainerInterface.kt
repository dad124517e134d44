package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Implemented by containers that accept a RecycledViewPool handed in by the caller.
 */
interface RecyclerViewContainerInterface {

    /**
     * This should set the pool for retrieval in case of recycling
     */
    fun setRecyclerViewPool(recyclerViewPool: RecyclerView.RecycledViewPool?)
}
