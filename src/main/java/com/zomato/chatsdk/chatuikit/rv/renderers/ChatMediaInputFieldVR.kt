/*
 * Builds ChatMediaInputField rows for ChatMediaInputFieldData, giving each view the shared
 * interaction and the optional lifecycle owner. Full binds are left to the
 * DataBindableViewRenderer base, while rebindView applies two kinds of partial update: a change to
 * the attached files and an error message. Both reach the view by casting the holder's itemView
 * back to ChatMediaInputField, so a holder carrying another view type skips them.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.zomato.chatsdk.chatuikit.molecules.ChatMediaInputField
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class ChatMediaInputFieldVR(
    private val interaction: ChatMediaInputField.ChatMediaInputFieldInteraction,
    private val owner: LifecycleOwner?
) : DataBindableViewRenderer<ChatMediaInputFieldData>(ChatMediaInputFieldData::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatMediaInputFieldData> {
        val context = parent.context
        val view = ChatMediaInputField(ctx = context, chatMediaInputFieldInteraction = interaction, lifecycleOwner = owner)
        // The same field instance is passed as both holder arguments.
        return DataBindableViewHolder(view, view)
    }

    /**
     * Payloads are handled in list order after the base rebind; a payload of any other type is
     * ignored.
     */
    override fun rebindView(item: ChatMediaInputFieldData, holder: DataBindableViewHolder<ChatMediaInputFieldData>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        payloads.forEach {
            // The payload holds no file list, so changeAttachedFiles is called with no arguments.
            if(it is ChatMediaInputFieldVRPayload.AttachmentFileChange) {
                // The as? cast yields null for a null holder or a different view, and the call is
                // then skipped.
                val chatMediaInputField = holder?.itemView as? ChatMediaInputField
                chatMediaInputField?.changeAttachedFiles()
            }
            else if(it is ChatMediaInputFieldVRPayload.SetInputErrorText) {
                val chatMediaInputField = holder?.itemView as? ChatMediaInputField
                chatMediaInputField?.setErrorText()
            }
        }
    }

    /**
     * Both payloads are singleton objects, so an is-check matches every use of them.
     */
    sealed class ChatMediaInputFieldVRPayload {
        object AttachmentFileChange: ChatMediaInputFieldVRPayload()
        object SetInputErrorText: ChatMediaInputFieldVRPayload()
    }
}
