/*
 * Defers running initViews until loadComponent is called, or until delay milliseconds after
 * attaching to a window when shouldScheduleLoading is true. isInflated blocks repeat runs, and
 * detaching cancels any pending post.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class LazyLoadView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    val delay: Long = 1000,
    var shouldScheduleLoading: Boolean? = null
) : FrameLayout(context, attributeSet) {
    private var isInflated = false
    var runnable: Runnable? = null
    var initViews: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shouldScheduleLoading == true)
            scheduleViewLoading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removedViewLoadingIfScheduled()
    }

    fun removedViewLoadingIfScheduled() {
        removeCallbacks(runnable)
        runnable = null
    }

    fun loadComponent() {
        if (isInflated)
            return
        removedViewLoadingIfScheduled()
        initViews?.invoke()
        isInflated = true
    }

    fun scheduleViewLoading() {
        if (isInflated)
            return
        // Removing the earlier post first leaves only one pending runnable when this is called
        // again, such as on each reattach to a window.
        removeCallbacks(runnable)
        postDelayed(Runnable { loadComponent() }.also { runnable = it }, delay)
    }
}
