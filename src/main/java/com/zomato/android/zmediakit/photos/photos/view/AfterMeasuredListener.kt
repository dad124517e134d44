/*
 * Runs an action once, the first time a global layout pass finds the view with a non-zero measured
 * width and height, then unregisters itself.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.view.View
import android.view.ViewTreeObserver

class AfterMeasuredListener(private val view: View, private val action: () -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action.invoke()
        }
    }
}
