package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * A shimmer frame (the served com.facebook.shimmer package) that can also stop the shimmer of
 * every AnimatedShimmerFrameLayout inside it.
 */
class AnimatedShimmerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    fun stopShimmerAnimationForAllViews() {
        stopShimmer()
        stopNested(this)
    }

    private fun stopNested(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is AnimatedShimmerFrameLayout -> child.stopShimmerAnimationForAllViews()
                is ViewGroup -> stopNested(child)
            }
        }
    }
}
