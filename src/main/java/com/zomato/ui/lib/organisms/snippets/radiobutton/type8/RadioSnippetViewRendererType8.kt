/*
 * Supplies `RadioButtonSnippetType8` views to a recycler renderer and handles partial rebinds. For
 * a `SelectSnippetPayload`, it updates the item's selection flag and refreshes only the radio's
 * checked state.
 */
package com.zomato.ui.lib.organisms.snippets.radiobutton.type8

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.SelectSnippetPayload
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth

class RadioSnippetViewRendererType8 @JvmOverloads constructor(@ViewWidth viewWidth: Int = 1) :
    DataBindableViewRenderer<RadioButtonDataType8>(RadioButtonDataType8::class.java, viewWidth) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<RadioButtonDataType8> {
        // Each snippet is built without an `Interaction`, so its checked changes are not reported
        // to one.
        return DataBindableViewHolder(RadioButtonSnippetType8(parent.context))
    }

    override fun rebindView(
        item: RadioButtonDataType8,
        holder: DataBindableViewHolder<RadioButtonDataType8>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        for (payLoad in payloads) {
            when (payLoad) {
                is SelectSnippetPayload -> {
                    // The snippet reads `isDefaultSelected` from its stored `buttonData`, so the
                    // flag is written to the item before the refresh. Payloads of other types are
                    // ignored.
                    item.isDefaultSelected = payLoad.isSelected
                    val snippet = holder?.itemView as? RadioButtonSnippetType8
                    snippet?.updateSnippetSelection()
                }
            }
        }
    }
}
