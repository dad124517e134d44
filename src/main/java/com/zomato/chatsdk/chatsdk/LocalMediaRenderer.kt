/*
 * Binds a locally picked media item into the shared preview layout, showing either the image view
 * or the video player and hiding the other. Images load through ZImageLoader from the item's uri.
 * Every media type other than IMAGE is treated as video and handed to the player as a
 * ZBaseVideoData with that uri as its url.
 */
package com.zomato.chatsdk.chatsdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.zimageloader.ZImageLoader

class LocalMediaRenderer : ViewRenderer<LocalMediaItemData, ImagePreviewViewHolder>(LocalMediaItemData::class.java) {

    override fun bindView(data: LocalMediaItemData, holder: ImagePreviewViewHolder?) {
        super.bindView(data, holder)

        holder?.let { previewHolder ->
            if (data.mediaType == LocalMediaType.IMAGE) {
                ZImageLoader.displayImage(previewHolder.imagePreview, null, data.uri, 5, null)
                previewHolder.imagePreview?.visibility = View.VISIBLE
                // Both views get their visibility set on every bind because holders are recycled;
                // otherwise a holder last used for a video would keep the player showing over the
                // image.
                previewHolder.videoPreview?.visibility = View.GONE
            } else {
                previewHolder.videoPreview?.setData(ZBaseVideoData().apply {
                    url = data.uri
                })
                previewHolder.imagePreview?.visibility = View.GONE
                previewHolder.videoPreview?.visibility = View.VISIBLE
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ImagePreviewViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pager_image_preview_fragment, parent, false)
        return ImagePreviewViewHolder(view)
    }

}
