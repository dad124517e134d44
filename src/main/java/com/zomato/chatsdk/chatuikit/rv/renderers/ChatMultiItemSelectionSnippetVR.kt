/*
 * Supplies window-aware holders for ChatMultiItemSelectionSnippetData rows, each wrapping a new
 * ChatMultiItemSelectionSnippet built with the renderer's optional interaction. The holder's
 * attach and detach hooks are empty, so window changes trigger nothing for this snippet. Partial
 * rebinds carry UpdateStepperCount payloads whose section id, snippet id and new count go straight
 * to the snippet's updateStepperCount.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.ChatMultiItemSelectionSnippetData
import com.zomato.chatsdk.chatuikit.snippets.ChatMultiItemSelectionSnippet
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableWindowAwareVR
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableWindowAwareViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth

class ChatMultiItemSelectionSnippetVR(
    val interaction: ChatMultiItemSelectionSnippet.ChatMultiItemSelectionSnippetInteraction? = null,
    @ViewWidth viewWidth: Int = 1
) :
    DataBindableWindowAwareVR<ChatMultiItemSelectionSnippetData>(
        clazz = ChatMultiItemSelectionSnippetData::class.java,
        viewWidth = viewWidth
    ) {

    override fun createViewHolder(parent: ViewGroup): DataBindableWindowAwareViewHolder<ChatMultiItemSelectionSnippetData> {
        val ctx = parent.context
        val view = ChatMultiItemSelectionSnippet(
            context = ctx,
            interaction = interaction
        )
        // Anonymous holder subclass with both window callbacks left empty; the snippet is passed
        // as both constructor arguments.
        return object : DataBindableWindowAwareViewHolder<ChatMultiItemSelectionSnippetData>(view, view) {
            override fun onAttachToWindow() {}

            override fun onDetachFromWindow() {}
        }
    }

    override fun rebindView(
        item: ChatMultiItemSelectionSnippetData,
        holder: DataBindableWindowAwareViewHolder<ChatMultiItemSelectionSnippetData>?,
        payloads: List<Any>
    ) {
        // The base rebind runs before any payload is applied.
        super.rebindView(item, holder, payloads)
        (holder?.itemView as? ChatMultiItemSelectionSnippet)?.let { multiItemSelectionSnippet ->
            payloads.forEach {
                // All three fields are nullable and forwarded as they are. For example, a payload
                // of (null, "s1", 3) still reaches updateStepperCount with a null section id.
                if (it is MultiItemSelectionSnippetRebindPayload.UpdateStepperCount) {
                    multiItemSelectionSnippet.updateStepperCount(it.sectionId, it.snippetId, it.updatedCount)
                }
            }
        }
    }

    sealed class MultiItemSelectionSnippetRebindPayload {
        /**
         * Identifies which stepper to change and carries its new count.
         */
        class UpdateStepperCount(val sectionId: String?, val snippetId: String?, val updatedCount: Int?)
    }
}
