package com.zomato.ui.atomiclib.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets through one click per [minimumIntervalMillis]; taps in between are
 * dropped.
 */
abstract class DebouncedOnClickListener(private val minimumIntervalMillis: Long = DEFAULT_INTERVAL_MILLIS) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onDebouncedClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < minimumIntervalMillis) return
        lastClickTime = now
        onDebouncedClick(v)
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 500L
    }
}
