/*
 * Renders ZRadioButton3Data rows as ZRadioButtonSnippetType3 views that all share the renderer's
 * interaction. A selected-state change can reach a row that is already bound through a payload,
 * without a full bind.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.snippets.radiobutton.type3.ZRadioButtonSnippetType3
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class RadioButtonViewRendererType3(val interaction: ZRadioButtonSnippetType3.Interaction) :
    DataBindableViewRenderer<ZRadioButton3Data>(ZRadioButton3Data::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZRadioButton3Data> {
        return DataBindableViewHolder(ZRadioButtonSnippetType3(parent.context, interaction = interaction))
    }

    override fun rebindView(
        item: ZRadioButton3Data,
        holder: DataBindableViewHolder<ZRadioButton3Data>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // Returns early when the holder is null or its item view is not the snippet type created
        // below. In that case no payload is applied.
        val snippet = (holder?.itemView as? ZRadioButtonSnippetType3) ?: return

        // Each UpdateSelectedStatePayload in the list is passed to the snippet in order. Payloads
        // of any other type are ignored.
        payloads.forEach {
            when (it) {
                is UpdateSelectedStatePayload -> snippet.handleSelectedStateUpdated(it)
            }
        }
    }

    class UpdateSelectedStatePayload(val newSelected: Boolean)
}
