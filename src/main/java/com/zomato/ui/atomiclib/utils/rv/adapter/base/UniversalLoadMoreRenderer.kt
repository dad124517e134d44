/*
 * Renders the load-more row of a list. Its view holders come from the injected load-more provider.
 * On each bind, the item's state decides whether the holder shows its error view or its loading
 * view.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.base

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class UniversalLoadMoreRenderer(private val provider: UniversalAdapter.UniversalLoadMoreProvider) : ViewRenderer<UniversalLoadMoreRenderer.LoadMoreRendererData, UniversalLoadMoreViewHolder>(LoadMoreRendererData::class.java) {

    data class LoadMoreRendererData(
            var state: UniversalAdapter.LoadMoreRequestState,
            var payload: Any? = null,
            var trackingErrorMessage: String? = ""
    ) : UniversalRvData

    override fun bindView(item: LoadMoreRendererData, holder: UniversalLoadMoreViewHolder?) {
        super.bindView(item, holder)
        // Runs on every bind, before either state method, so the holder gets a hook each time it
        // is reused.
        holder?.onBindAfterRecycle()

        // Only ERROR shows the error view, with the payload and tracking message. Any other state
        // falls back to the loading view.
        when(item.state) {
            UniversalAdapter.LoadMoreRequestState.ERROR -> holder?.onErrorState(item.payload, item.trackingErrorMessage)
            else -> holder?.onLoadingState(item.payload)
        }
    }

    override fun createViewHolder(parent: ViewGroup): UniversalLoadMoreViewHolder {
        return provider.getLoadMoreViewHolder(parent.context)
    }
}
