/*
 * Renders participant info rows: createViewHolder inflates the row and passes the optional
 * interaction to its holder, bindView fills it, and rebindView handles online-state payloads. An
 * UpdateIsOnline payload lets a caller refresh a visible row's online indicator and subtitle in
 * place instead of binding the full item again.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ParticipantInfoItemData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ParticipantInfoItemVH
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class ParticipantInfoItemVR(
    private val interaction: ParticipantInfoItemVH.ReadReceiptItemInteraction? = null
) : ViewRenderer<ParticipantInfoItemData, ParticipantInfoItemVH>(ParticipantInfoItemData::class.java) {
    override fun bindView(item: ParticipantInfoItemData, holder: ParticipantInfoItemVH?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ParticipantInfoItemVH {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_participant_info, parent, false
        )
        return ParticipantInfoItemVH(rootView, interaction = interaction)
    }

    override fun rebindView(item: ParticipantInfoItemData, holder: ParticipantInfoItemVH?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        // Each UpdateIsOnline is applied in order with its own subtitle, which may be null;
        // payloads of any other type are ignored, as is a null holder.
        payloads.forEach {
            when (it) {
                is ReadReceiptItemVRPayload.UpdateIsOnline -> holder?.resetIsOnlineVisibility(it.isOnline, it.subtitle)
            }
        }
    }

    /**
     * Callers send this nested type to ParticipantInfoItemVR to update a participant's online
     * state.
     */
    sealed class ReadReceiptItemVRPayload {
        class UpdateIsOnline(val isOnline: Boolean, val subtitle: TextData?) : ReadReceiptItemVRPayload()
    }

}
