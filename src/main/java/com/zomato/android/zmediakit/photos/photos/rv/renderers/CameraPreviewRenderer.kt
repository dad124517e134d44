/*
 * Renders CameraPreviewItemData rows by building a CameraImageItemView for each holder and
 * forwarding taps to the interaction given to the renderer.
 */
package com.zomato.android.zmediakit.photos.photos.rv.renderers

import android.view.View
import android.view.ViewGroup
import com.zomato.android.zmediakit.photos.photos.model.CameraPreviewItemData
import com.zomato.android.zmediakit.photos.photos.view.CameraImageItemView
import com.zomato.android.zmediakit.photos.photos.view.CameraImageItemView.CameraImageItemViewInteraction
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class CameraPreviewRenderer(
    val interaction: CameraImageItemViewInteraction
) : DataBindableViewRenderer<CameraPreviewItemData>(CameraPreviewItemData::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<CameraPreviewItemData> {
        // Each holder gets a new view, but all of them share the renderer's single interaction
        // instance.
        val view = CameraImageItemView(parent.context, interaction = interaction)
        // The view is passed twice because it is both the holder's View and the
        // DataBindable<CameraPreviewItemData> for that holder.
        return DataBindableViewHolder<CameraPreviewItemData>(view, view)
    }
}
