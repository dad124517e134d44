/*
 * Throttles clicks: onThrottledClick runs only when more than minimumInterval milliseconds of
 * uptime have passed since the last accepted click. The last click time lives in the companion, so
 * it is shared by all instances. A click accepted on one listener therefore suppresses quick
 * clicks on any other.
 */
package com.zomato.ui.atomiclib.utils

import android.os.SystemClock
import android.view.View

abstract class ThrottledOnClickListener(
    private val minimumInterval: Long,
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val lastClickTime = Companion.lastClickTime
        if (lastClickTime == -1L || currentClickTime - lastClickTime > minimumInterval) {
            Companion.lastClickTime = currentClickTime
            onThrottledClick(clickedView)
        }
    }

    abstract fun onThrottledClick(v: View?)

    companion object {
        // -1 means no click has been accepted yet in this process.
        private var lastClickTime: Long = -1
    }
}
