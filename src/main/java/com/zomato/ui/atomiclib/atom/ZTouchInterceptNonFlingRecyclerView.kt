/*
 * Extends ZTouchInterceptRecyclerView so that flingEnabled = false stops vertical motion. Vertical
 * components are zeroed in fling and in each nested scroll and fling callback, the scroll state is
 * always passed on as idle, and canScrollVertically reports false. Horizontal values pass through
 * unchanged.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Overrides the parent's open properties; the parent's touch listener reads them at touch time,
 * after construction has set them.
 */
open class ZTouchInterceptNonFlingRecyclerView @JvmOverloads constructor(
    override val ctx: Context,
    override val attrs: AttributeSet? = null,
    override val defStyleAttr: Int = 0,
) : ZTouchInterceptRecyclerView(ctx, attrs, defStyleAttr) {

    /**
     * Read on every call, so toggling it affects the next event without re-registering anything.
     */
    var flingEnabled = true

    /**
     * The parent multiplies velocityY by flingVelocityMultiplier, so a zeroed vertical velocity
     * stays 0.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return if (!flingEnabled) {
            super.fling(velocityX, 0)
        } else {
            super.fling(velocityX, velocityY)
        }
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean {
        return if (!flingEnabled) {
            super.onNestedFling(target, velocityX, 0f, consumed)
        } else {
            super.onNestedFling(target, velocityX, velocityY, consumed)
        }
    }

    override fun onNestedPreFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        return if (!flingEnabled) {
            super.onNestedPreFling(target, velocityX, 0f)
        } else {
            super.onNestedPreFling(target, velocityX, velocityY)
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!flingEnabled) {
            super.onNestedPreScroll(target, dx, 0, consumed)
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed)
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
    ) {
        if (!flingEnabled) {
            super.onNestedScroll(target, dxConsumed, 0, dxUnconsumed, 0)
        } else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        }
    }

    /**
     * With flings disabled, every reported state becomes idle, so dragging and settling are never
     * signalled upward.
     */
    override fun onScrollStateChanged(state: Int) {
        if (!flingEnabled) {
            super.onScrollStateChanged(SCROLL_STATE_IDLE)
        } else {
            super.onScrollStateChanged(state)
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        if (!flingEnabled) {
            super.onScrolled(dx, 0)
        } else {
            super.onScrolled(dx, dy)
        }
    }

    /**
     * With flings disabled, this view reports that it cannot scroll vertically in either
     * direction.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return if (!flingEnabled) {
            false
        } else {
            super.canScrollVertically(direction)
        }
    }
}
