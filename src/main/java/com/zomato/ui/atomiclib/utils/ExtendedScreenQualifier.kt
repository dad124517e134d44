package com.zomato.ui.atomiclib.utils

import android.content.res.Resources
import com.zomato.ui.atomiclib.init.AtomicUiKit

/**
 * Wide screens (600dp and up) show more cards than a phone: with the kit's extended screen fixes
 * on, a visible card count is scaled by the screen's width against a 360dp phone.
 */
object ExtendedScreenQualifier {

    private const val EXTENDED_SCREEN_MIN_WIDTH_DP = 600
    private const val STANDARD_SCREEN_WIDTH_DP = 360f

    fun isExtendedScreen(): Boolean =
        Resources.getSystem().configuration.smallestScreenWidthDp >= EXTENDED_SCREEN_MIN_WIDTH_DP

    fun getVisibleCardsForExtendedScreen(visibleCards: Float): Float {
        if (!AtomicUiKit.shouldEnableExtendedScreenFixes() || !isExtendedScreen()) return visibleCards
        return visibleCards * Resources.getSystem().configuration.screenWidthDp / STANDARD_SCREEN_WIDTH_DP
    }
}
