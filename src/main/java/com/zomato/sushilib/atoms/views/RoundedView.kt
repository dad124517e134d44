package com.zomato.sushilib.atoms.views

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * A view whose outline, and so its content, is clipped to a rounded rectangle. Implemented by
 * views: the radius lives in the view's outline provider.
 */
interface RoundedView {

    /**
     * In px; 0 leaves square corners.
     */
    var cornerRadius: Float
        get() = ((this as View).outlineProvider as? RoundedOutlineProvider)?.radius ?: 0f
        set(value) {
            val view = this as View
            view.outlineProvider = RoundedOutlineProvider(value)
            view.clipToOutline = value > 0f
            view.invalidateOutline()
        }

    class RoundedOutlineProvider(val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
