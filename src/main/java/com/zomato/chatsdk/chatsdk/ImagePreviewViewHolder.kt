/*
 * Holds the image and video preview views of a media preview page and forwards window attach and
 * detach events to the video player. Both views are looked up as nullable, so the forwarding is
 * skipped when the layout has no video_preview.
 */
package com.zomato.chatsdk.chatsdk

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView
import com.zomato.chatsdk.R
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

class ImagePreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), WindowAwareItemViewHolder {
    val imagePreview: ImageView? = itemView.findViewById(R.id.image_preview)
    val videoPreview: ZomatoVideoPlayerView? = itemView.findViewById(R.id.video_preview)
    override fun onAttachToWindow() {
        videoPreview?.onAttachToWindow()
    }

    override fun onDetachFromWindow() {
        videoPreview?.onDetachFromWindow()
    }
}
