/*
 * Renders locally picked images as list rows: createViewHolder inflates the row and passes the
 * optional interaction to its holder, bindView fills it, and rebindView applies partial updates. A
 * caller can send LocalImageItemVRPayload objects to change a visible row's selection mark or
 * upload status without binding the whole item again.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.MediaUploadStatus
import com.zomato.chatsdk.chatuikit.rv.viewholders.LocalImageItemVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class LocalImageItemVR(
    private val interaction: LocalImageItemVH.LocalImageItemSnippetInteraction? = null
) : ViewRenderer<LocalMediaItemData, LocalImageItemVH>(LocalMediaItemData::class.java) {
    override fun bindView(item: LocalMediaItemData, holder: LocalImageItemVH?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): LocalImageItemVH {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_local_image_item, parent, false
        )
        return LocalImageItemVH(rootView, snippetInteraction = interaction)
    }

    override fun rebindView(item: LocalMediaItemData, holder: LocalImageItemVH?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        // Payloads apply in list order, so if one list holds two UpdateIsSelected entries, the
        // last one decides the state; other payload types and a null holder are skipped.
        payloads.forEach {
            when (it) {
                is LocalImageItemVRPayload.UpdateIsSelected -> holder?.selectImage(it.isSelected)

                is LocalImageItemVRPayload.SetUploadStatus -> holder?.setUploadStatus(it.uploadStatus)
            }
        }
    }

    sealed class LocalImageItemVRPayload {
        class UpdateIsSelected (val isSelected: Boolean) : LocalImageItemVRPayload()
        class SetUploadStatus (val uploadStatus: MediaUploadStatus) : LocalImageItemVRPayload()
    }

}
