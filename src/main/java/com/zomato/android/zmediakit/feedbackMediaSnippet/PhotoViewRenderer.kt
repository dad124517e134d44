/*
 * Connects Photo items in the shared adapter to PhotoViewHolder. It inflates the tile layout and
 * passes the row's photo interaction to each holder.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class PhotoViewRenderer(
    private val interaction: ZGalleryPhotoRow.PhotoInteraction?
): ViewRenderer<Photo, PhotoViewHolder>(Photo::class.java) {
    override fun createViewHolder(parent: ViewGroup): PhotoViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return PhotoViewHolder(
            view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_item_select_layout, parent, false),
            interaction = interaction
        )
    }
    override fun bindView(
        item: Photo,
        holder: PhotoViewHolder?
    ) {
        super.bindView(item, holder)
        // photo must be set before bindPhoto, because the holder's tap handlers read this field; a
        // null holder is skipped.
        holder?.apply {
            this.photo = item
            bindPhoto(item)
        }
    }
}
