/*
 * A ScrollView whose scrolling can be switched off; scrolling is off until
 * setScrollingEnabled(true) is called.
 */
package com.zomato.chatsdk.chatuikit.atoms

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView : ScrollView {
    private var scrollingEnabled: Boolean = false

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    val isScrollable: Boolean
        get() = scrollingEnabled

    fun setScrollingEnabled(enabled: Boolean) {
        this.scrollingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            // When scrolling is disabled, both handlers return false for ACTION_DOWN. The scroll
            // view then neither takes the gesture from its children nor claims it itself, and
            // under normal touch dispatch the later events of that gesture do not reach it.
            MotionEvent.ACTION_DOWN -> if (scrollingEnabled) super.onInterceptTouchEvent(ev) else scrollingEnabled
            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> if (scrollingEnabled) super.onTouchEvent(ev) else scrollingEnabled
            else -> super.onTouchEvent(ev)
        }
    }
}
