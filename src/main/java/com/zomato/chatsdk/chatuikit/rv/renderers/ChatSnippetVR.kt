/*
 * Renders chat list rows by binding ChatSnippetData through ChatSnippetVH, built from the
 * chat_snippet layout with the renderer's optional interaction. Beyond full binds, rebindView lets
 * callers change single parts of a row through typed payloads: delivery status, group photo,
 * title, subtitle, prefix subtitle, subtitle icon and unread count. Each payload class carries
 * just the new value and maps to one setter on the holder, so one payload updates one part of the
 * row.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatSnippetData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatSnippetVH
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class ChatSnippetVR(
    val interaction: ChatSnippetVH.ChatSnippetInteraction? = null
) : ViewRenderer<ChatSnippetData, ChatSnippetVH>(ChatSnippetData::class.java) {

    override fun bindView(item: ChatSnippetData, holder: ChatSnippetVH?) {
        super.bindView(item, holder)
        // The holder binds after the base call; a null holder skips it.
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ChatSnippetVH = ChatSnippetVH(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_snippet, parent, false),
        interaction
    )

    /**
     * Payloads are applied in list order after the base rebind; if two of the same kind arrive,
     * the later value is set last.
     */
    override fun rebindView(item: ChatSnippetData, holder: ChatSnippetVH?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)

        // The branches are exclusive, so each payload drives at most one setter; unrecognised
        // payload types fall through with no effect.
        payloads.forEach { payload ->
            if(payload is ChatSnippetVRPayload.UpdateDeliveryStatus) {
                holder?.setDeliveryStatus(payload.deliveryStatus)
            } else if(payload is ChatSnippetVRPayload.UpdateGroupPhoto) {
                holder?.setGroupIcon(payload.imageData)
            } else if(payload is ChatSnippetVRPayload.UpdateTitle) {
                holder?.setChatTitle(payload.title)
            } else if(payload is ChatSnippetVRPayload.UpdateSubTitle) {
                holder?.setChatSubtitle(payload.subtitle)
            } else if(payload is ChatSnippetVRPayload.UpdateUnreadCount) {
                // For example, UpdateUnreadCount(0) hands 0 to setUnreadCount; how zero is shown
                // is left to the holder.
                holder?.setUnreadCount(payload.unreadCount)
            } else if(payload is ChatSnippetVRPayload.UpdatePrefixSubTitle) {
                holder?.setPrefixSubtitle(payload.prefixSubtitle)
            } else if(payload is ChatSnippetVRPayload.UpdateSubTitleIcon) {
                holder?.setSubtitleIcon(payload.subtitleIcon)
            }
        }
    }

    /**
     * A new update kind needs both a class here and a branch in rebindView, or its payloads are
     * ignored.
     */
    sealed class ChatSnippetVRPayload {
        class UpdateDeliveryStatus(val deliveryStatus: DeliveryStatus): ChatSnippetVRPayload()
        class UpdateGroupPhoto(val imageData: ImageData): ChatSnippetVRPayload()
        class UpdateTitle(val title: TextData): ChatSnippetVRPayload()
        class UpdatePrefixSubTitle(val prefixSubtitle: TextData): ChatSnippetVRPayload()
        class UpdateSubTitleIcon(val subtitleIcon: IconData): ChatSnippetVRPayload()
        class UpdateSubTitle(val subtitle: TextData): ChatSnippetVRPayload()
        class UpdateUnreadCount(val unreadCount: Int): ChatSnippetVRPayload()
    }
}
