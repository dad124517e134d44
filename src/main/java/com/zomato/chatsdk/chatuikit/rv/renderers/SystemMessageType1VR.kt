/*
 * Renders system messages: createViewHolder inflates the system message layout into a
 * SystemMessageType1Vh that carries the interaction, and bindView hands each item to the holder's
 * bind. This class defines no partial-update handling.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.SystemMessageType1Data
import com.zomato.chatsdk.chatuikit.rv.viewholders.SystemMessageType1Vh
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

/**
 * The interaction is required here, so every holder this renderer creates receives a non-null one.
 */
class SystemMessageType1VR(
    val interaction: SystemMessageType1Vh.SystemMessageType1Interaction

): ViewRenderer<SystemMessageType1Data, SystemMessageType1Vh>(SystemMessageType1Data::class.java) {
    override fun bindView(item: SystemMessageType1Data, holder: SystemMessageType1Vh?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): SystemMessageType1Vh {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.chat_system_message_type_1, parent, false
        )
        return SystemMessageType1Vh(rootView, interaction = interaction)
    }
}
