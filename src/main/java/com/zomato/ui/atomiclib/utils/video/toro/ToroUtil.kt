/*
 * Intersects the player view's and the container's on-screen rectangles and divides the overlap's
 * area by the view's full area.
 */
package com.zomato.ui.atomiclib.utils.video.toro

import android.graphics.Rect
import com.zomato.ui.atomiclib.utils.video.toro.widget.Container

object ToroUtil {

    /**
     * The share of the player's view, from 0 to 1, that lies inside the container.
     */
    @JvmStatic
    fun visibleAreaOffset(player: ToroPlayer, container: Container): Float {
        val view = player.getPlayerView()
        if (view.width <= 0 || view.height <= 0) return 0f
        val viewRect = Rect()
        if (!view.getGlobalVisibleRect(viewRect)) return 0f
        val containerRect = Rect()
        if (!container.getGlobalVisibleRect(containerRect) || !viewRect.intersect(containerRect)) return 0f
        // For example, a 100x200 view with a 100x50 overlap gives 5000 / 20000 = 0.25.
        return viewRect.width() * viewRect.height() / (view.width * view.height).toFloat()
    }
}
