/*
 * Small view and activity helpers: a visibility change with a fade, a lifecycle check that treats
 * a missing activity as gone, and a toast that is skipped once the activity is finishing or
 * destroyed.
 */
package com.zomato.android.zmediakit.utils

import android.app.Activity
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

fun View.setVisibilityWithFade(
    visibility: Int,
) {
    val fade =
        Fade().apply {
            setDuration(400)
            addTarget(this@setVisibilityWithFade)
        }
    // The view must be attached to a ViewGroup, because a null parent makes this cast throw.
    val parent = this.parent as ViewGroup
    TransitionManager.beginDelayedTransition(parent, fade)
    this.visibility = visibility
}

object ActivityViewUtils {
    @JvmStatic
    fun isActivityDestroyed(activity: FragmentActivity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    @JvmStatic
    fun showToast(activity: Activity, message: String) {
        val baseContext = activity.takeIf { !it.isFinishing && !it.isDestroyed } ?: return
        Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show()
    }
}
