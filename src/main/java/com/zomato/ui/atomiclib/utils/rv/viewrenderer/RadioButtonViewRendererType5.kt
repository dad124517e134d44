/*
 * Renders ZRadioButton5Data rows as ZRadioButtonSnippetType5 views that share one interaction.
 * Selected-state updates arrive as payloads on rebind and are handed to the snippet.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data
import com.zomato.ui.atomiclib.snippets.radiobutton.type5.ZRadioButtonSnippetType5
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class RadioButtonViewRendererType5(val interaction: ZRadioButtonSnippetType5.Interaction) :
    DataBindableViewRenderer<ZRadioButton5Data>(
        ZRadioButton5Data::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZRadioButton5Data> {
        return DataBindableViewHolder(ZRadioButtonSnippetType5(parent.context, interaction = interaction))
    }

    override fun rebindView(
        item: ZRadioButton5Data,
        holder: DataBindableViewHolder<ZRadioButton5Data>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // Stops when there is no holder or its item view is not a ZRadioButtonSnippetType5, so
        // payloads then have no effect.
        val snippet = (holder?.itemView as? ZRadioButtonSnippetType5) ?: return

        // Only UpdateSelectedStatePayload is acted on, in list order. Unknown payload types are
        // skipped silently.
        payloads.forEach {
            when (it) {
                is UpdateSelectedStatePayload -> snippet.handleSelectedStateUpdated(it)
            }
        }
    }

    class UpdateSelectedStatePayload(val newSelected: Boolean)
}
