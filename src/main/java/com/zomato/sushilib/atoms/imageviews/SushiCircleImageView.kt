/*
 * Clips an image view to the oval inscribed in its width and height, which is a circle when the
 * view is square.
 */
package com.zomato.sushilib.atoms.imageviews

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to the circle (or ellipse) that fills it.
 */
open class SushiCircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @Suppress("UNUSED_PARAMETER") defStyleRes: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Built from the view's size at the time the outline is asked for, so a 40 by 40
                // view gets a circle of radius 20.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        // Without this the outline would only shape the shadow; clipping is what cuts the image
        // itself.
        clipToOutline = true
    }
}
