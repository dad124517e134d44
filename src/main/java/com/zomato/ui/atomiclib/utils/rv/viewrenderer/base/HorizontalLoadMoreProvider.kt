/*
 * Lets a horizontal rail load more items page by page: it supplies a load-more view holder,
 * handles load requests, says whether more data exists and sets a prefetch count, which defaults
 * to two.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.content.Context
import com.zomato.ui.atomiclib.utils.rv.adapter.base.UniversalLoadMoreViewHolder
import com.zomato.ui.atomiclib.utils.rv.data.BaseHorizontalData

/**
 * Pagination/Load more provider interface for horizontal rail
 */
interface HorizontalLoadMoreProvider<T: BaseHorizontalData?> {

    fun getLoadMoreViewHolder(context: Context, horizontalRvData: T): UniversalLoadMoreViewHolder
    fun onLoadMoreRequest(extras: Any?)
    fun hasMoreData(vrData: T): Boolean
    fun defaultPrefetchCount(vrData: T): Int = 2
}
