package com.zomato.ui.atomiclib.utils

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Receives either the loaded drawable with its target view, or a failure.
 */
interface ImageLoadComplete {
    fun onLoadFailed(e: Throwable?)
    fun onResourceReady(resource: Drawable, view: View)
}
