/*
 * Inflates the generic text layout for ZTextViewItemRendererData items and wraps it in a
 * ZTextViewItemViewHolder that carries the click listener. On rebind, the base binding runs first,
 * and then any UpdateTitle payloads are forwarded to the holder.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRendererImpl
import com.zomato.ui.lib.data.ztextview.ZTextViewItemRendererData
import com.zomato.ui.lib.utils.rv.viewrenderer.viewholder.ZTextViewItemViewHolder
import com.zomato.ui.snippet.commons.R

/**
 * ViewRenderer for Generic ZText RendererData that can be used for RT
 *
 * @param interaction ClickListener
 */
class ZTextViewItemVR(
    var interaction: ZTextViewItemViewHolder.TextViewItemClickListener? = null
) : ViewRendererImpl<ZTextViewItemRendererData, ZTextViewItemViewHolder>(ZTextViewItemRendererData::class.java) {
    /**
     * interaction is a var, so each new holder receives whatever listener is set at the time it is
     * created. Reassigning the var later does not reach holders that already exist.
     */
    override fun createViewHolder(parent: ViewGroup): ZTextViewItemViewHolder {
        // Passing attachToRoot as false returns the inflated view with the parent's layout params,
        // without adding the view to the parent.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_res_text_generic, parent, false)
        return ZTextViewItemViewHolder(view, interaction)
    }

    override fun rebindView(item: ZTextViewItemRendererData, holder: ZTextViewItemViewHolder?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        // Payloads of any other type are skipped, and a null holder turns the title update into a
        // no-op.
        payloads.forEach { it ->
            /* If Payload is a Type of UpdateTitle */
            if (it is ZTextViewItemPayload.UpdateTitle) {
                holder?.updateTitle(it)
            }
        }
    }
}
