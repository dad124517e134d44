package com.zomato.ui.atomiclib.utils.viewmodel

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * A screen's model that gives its list the layout manager, adapter and scroll listener to use.
 */
abstract class RecyclerViewViewModel : RecyclerViewViewModelInterface {

    abstract fun createLayoutManager(context: Context): RecyclerView.LayoutManager

    abstract fun getAdapter(): RecyclerView.Adapter<*>

    abstract fun getScrollListenerForLoadMore(): RecyclerView.OnScrollListener?

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = createLayoutManager(recyclerView.context)
        recyclerView.adapter = getAdapter()
        getScrollListenerForLoadMore()?.let { recyclerView.addOnScrollListener(it) }
    }

    /** Releases what the model holds once its screen is gone. */
    open fun onDestroy() {}
}
