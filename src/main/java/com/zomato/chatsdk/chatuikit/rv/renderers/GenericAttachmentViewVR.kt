/*
 * Creates holders for ChatGenericMediaData rows. Each holds a new GenericAttachmentView built with
 * the required interaction given to this renderer, so every attachment row reports to one
 * listener.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.molecules.GenericAttachmentView
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class GenericAttachmentViewVR(val interaction: GenericAttachmentView.GenericAttachmentViewInteraction) : 
DataBindableViewRenderer<ChatGenericMediaData>
(ChatGenericMediaData::class.java) {

    /**
     * The view is both holder arguments, and this renderer overrides no rebind.
     */
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatGenericMediaData> = 
    GenericAttachmentView(parent.context, interaction = interaction).let { DataBindableViewHolder(it, it) }
}
