/*
 * Supplies AttachmentIconView items to the list through DataBindableViewRenderer. Each new holder
 * gets its own view, wired to the interaction given to this renderer, and that view is passed
 * twice to DataBindableViewHolder. No rebind handling is added here, so binding is left to the
 * base renderer.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.molecules.AttachmentIconView
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class AttachmentIconVR(val interaction: AttachmentIconView.AttachmentIconViewInteraction) :
    DataBindableViewRenderer<AttachmentIconData>(AttachmentIconData::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<AttachmentIconData> {

        val attachmentIconView = AttachmentIconView(
            parent.context,
            interaction = interaction
        )

        return DataBindableViewHolder(attachmentIconView, attachmentIconView)
    }
}
