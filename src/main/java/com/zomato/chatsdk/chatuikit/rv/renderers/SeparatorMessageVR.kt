/*
 * Turns separator message data into list rows: createViewHolder inflates the separator layout into
 * a SeparatorMessageVH, and bindView passes each item to that holder. It takes no interaction and
 * defines no partial-update handling.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.SeparatorMessageType1Data
import com.zomato.chatsdk.chatuikit.rv.viewholders.SeparatorMessageVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class SeparatorMessageVR (
): ViewRenderer<SeparatorMessageType1Data, SeparatorMessageVH>(SeparatorMessageType1Data::class.java) {
    override fun bindView(item: SeparatorMessageType1Data, holder: SeparatorMessageVH?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): SeparatorMessageVH {
        // Passing attachToRoot as false lets the list attach the row itself, while the parent is
        // still used to resolve the layout's params.
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_separator_message, parent, false
        )
        return SeparatorMessageVH(rootView)
    }

}
