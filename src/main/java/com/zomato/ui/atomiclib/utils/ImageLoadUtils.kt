/*
 * Loads images through Glide, choosing by whether the media's thumbnail has already been loaded.
 * Loaded thumbnails let the full URL go straight into the view; otherwise the thumbnail is fetched
 * at the media's size and handed to the ImageLoadComplete listener instead of being set on the
 * view.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.zimageloader.GlideApp

object ImageLoadUtils {

    fun loadImageWithBlur(
        view: ImageView,
        mediaDetailsData: MediaDetailsData?,
        placeholder: Int,
        onLoadCompleteListener: ImageLoadComplete?,
        context: Context,
    ) {
        // Null data or an isThumbLoaded that is not true falls to the thumbnail branch.
        if (mediaDetailsData != null && mediaDetailsData.isThumbLoaded == true) {
            GlideApp.with(view.context)
                .load(mediaDetailsData.url)
                .centerCrop()
                .placeholder(placeholder)
                .into(view)
        } else {
            // Load the thumbnail at the media's own size and hand the result to the listener
            GlideApp.with(context)
                .load(mediaDetailsData?.thumbUrl)
                .centerCrop()
                .override(
                    mediaDetailsData?.imageWidth ?: 0,
                    mediaDetailsData?.imageHeight ?: 0
                )
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Skips the clear when the context's activity reports itself destroyed,
                        // since Glide rejects requests for destroyed activities.
                        if (!context.activity().checkIfActivityIsDestroyed())
                            try {
                                // Errors from the clear go to the listener and the bridge logger
                                // rather than escaping.
                                GlideApp.with(context).clear(view)
                            } catch (e: Throwable) {
                                onLoadCompleteListener?.onLoadFailed(e)
                                AtomicUiKit.uiKitBridgeProvider?.logException(e)
                            }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // Glide supplies no throwable here, so the listener receives null.
                        onLoadCompleteListener?.onLoadFailed(null)
                    }

                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        // Exceptions thrown by the listener are caught, reported back through
                        // onLoadFailed and logged.
                        try {
                            onLoadCompleteListener?.onResourceReady(resource, view)
                        } catch (e: Throwable) {
                            onLoadCompleteListener?.onLoadFailed(e)
                            AtomicUiKit.uiKitBridgeProvider?.logException(e)
                        }
                    }
                })
        }
    }
}
