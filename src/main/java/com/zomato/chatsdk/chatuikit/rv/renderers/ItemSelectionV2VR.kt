/*
 * Renders ItemSelectionV2Data rows with ItemSelectionV2Snippet views, passing the optional
 * interaction by position. Stepper count changes are applied as partial updates without a full
 * rebind.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.ItemSelectionV2Data
import com.zomato.chatsdk.chatuikit.snippets.ItemSelectionV2Snippet
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class ItemSelectionV2VR(private val itemSelectionV2Interaction: ItemSelectionV2Snippet.ItemSelectionV2Interaction? = null) : 
DataBindableViewRenderer<ItemSelectionV2Data>
(ItemSelectionV2Data::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ItemSelectionV2Data> = 
    ItemSelectionV2Snippet(parent.context, itemSelectionV2Interaction).let { DataBindableViewHolder(it, it) }
    
    /**
     * Runs the base rebind, then pushes the count of every UpdateStepperCount payload to the
     * snippet. With several such payloads, the snippet receives each count in order and ends on
     * the last one.
     */
    override fun rebindView(item: ItemSelectionV2Data, holder: DataBindableViewHolder<ItemSelectionV2Data>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)

        payloads.forEach {
            when(it) {
                is ItemSelectionV2Payload.UpdateStepperCount -> {
                    // The is-check also skips a null holder, since a null item view is never an
                    // ItemSelectionV2Snippet.
                    holder?.itemView.let { itemView ->
                        if (itemView is ItemSelectionV2Snippet)
                            itemView.updateStepperCount(it.newCount)
                    }
                }
            }
        }
    }

    sealed class ItemSelectionV2Payload {
        class UpdateStepperCount(val newCount: Int): ItemSelectionV2Payload()
    }
}
