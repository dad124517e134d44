package com.zomato.ui.atomiclib.utils.rv.adapter.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * To be extended. Renders the loading and error states of the load-more row.
 */
abstract class UniversalLoadMoreViewHolder(itemView: ViewGroup) : RecyclerView.ViewHolder(itemView) {
    /**
     * Called on each bind before either state method, to clear what a previous item left behind.
     */
    abstract fun onBindAfterRecycle()

    abstract fun onErrorState(payload: Any? = null, trackingErrorMessage: String? = "")

    abstract fun onLoadingState(payload: Any? = null)
}
