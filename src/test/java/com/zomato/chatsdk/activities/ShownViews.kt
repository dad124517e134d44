package com.zomato.chatsdk.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The views of this screen that the user sees, depth first. */
internal fun Activity.shownViews(): List<View> {
    fun collect(view: View, out: MutableList<View>): List<View> {
        if (!view.isShown) return out
        out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        return out
    }
    return collect(window.decorView, mutableListOf())
}

/** The shown text view (of type T) that reads [text], if any. */
internal inline fun <reified T : TextView> Activity.shownView(text: String): T? =
    shownViews().filterIsInstance<T>().firstOrNull { it.text?.toString() == text }
