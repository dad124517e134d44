/*
 * Holds global theme state and small theme helpers: the app and system appearance, a view
 * snapshot, a dark-mode check and tint mirroring.
 */
package com.zomato.ui.atomiclib.utils

import android.graphics.Bitmap
import android.view.View
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.BaseThemeType
import com.zomato.ui.atomiclib.init.AtomicUiKit

object BaseThemeUtils {

    /**
     * Mutable global state that appAppearance and isDarkThemeEnabled read on every call.
     */
    var baseAppAppearance: BaseThemeType = AppThemeType.DEFAULT
    var systemAppearance: BaseThemeType = AppThemeType.DEFAULT

    val appAppearance: String
        get() = baseAppAppearance.name

    /**
     * Shared slot for a bitmap; nothing in this object writes it.
     */
    var bitmap: Bitmap? = null


    /**
     * Copies the drawing cache into a new bitmap before destroying the cache; any throwable is
     * logged and gives null.
     */
    fun getCurrentScreenBitmap(view: View): Bitmap? {
        return try {
            view.isDrawingCacheEnabled = true
            view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            view.buildDrawingCache()
            if (view.drawingCache == null) null else {
                val snapshot: Bitmap = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
                view.destroyDrawingCache()
                snapshot
            }
        } catch (e: Throwable) {
            AtomicUiKit.logMessage("could not get screen bitmap")
            null
        }
    }

    fun isDarkThemeEnabled(): Boolean {
        // Looks only at baseAppAppearance; systemAppearance is not consulted.
        return "DARK".equals(appAppearance, ignoreCase = true)
    }

    // Maps a tint to its mirrored shade; unknown tints fall back to 500
    fun getNonInvertedTint(tint : Int): Int =
        when(tint) {
            50 -> 900
            100 -> 800
            200 -> 700
            300 -> 600
            // The mapping is not symmetric: 400 is not a listed input, so 400 falls to 500 while
            // 500 maps to 400.
            500 -> 400
            600 -> 300
            700 -> 200
            800 -> 100
            900 -> 50
            else -> 500
        }

}
