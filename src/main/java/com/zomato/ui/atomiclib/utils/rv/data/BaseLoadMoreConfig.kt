/*
 * Holds nullable, mutable load-more settings and the state of the last load-more request, for
 * implementers to read and replace.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import com.zomato.ui.atomiclib.snippets.LoadMoreConfig
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter

interface BaseLoadMoreConfig {
    var lastRequestLoadMoreRequestState: UniversalAdapter.LoadMoreRequestState?

    var loadMoreConfig: LoadMoreConfig?
}
