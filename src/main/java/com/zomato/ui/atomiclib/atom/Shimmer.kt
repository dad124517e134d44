package com.zomato.ui.atomiclib.atom

/**
 * The shimmer settings that AnimatedShimmerFrameLayout takes, built with the served
 * com.facebook.shimmer package.
 */
object Shimmer {
    class ColorHighlightBuilder : com.facebook.shimmer.Shimmer.ColorHighlightBuilder()
}
