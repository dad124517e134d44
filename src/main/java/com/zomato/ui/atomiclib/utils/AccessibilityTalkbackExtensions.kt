@file:JvmName("AccessibilityTalkbackExtensionsKt")

package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.ViewCompat
import com.zomato.ui.atomiclib.R

/**
 * The text a screen reader reads for the view; null or blank leaves the view's own text.
 */
fun View?.setTalkbackText(text: CharSequence?) {
    this ?: return
    contentDescription = text?.takeIf { it.isNotBlank() }
}

@JvmName("setTalkbackTextOf")
fun setTalkbackText(view: View?, text: CharSequence?) = view.setTalkbackText(text)

/**
 * The view's importance for accessibility, one of View.IMPORTANT_FOR_ACCESSIBILITY_*.
 */
fun View?.setImportanceForAccessibility(importance: Int) {
    this?.importantForAccessibility = importance
}

@JvmName("setImportanceForAccessibilityOf")
fun setImportanceForAccessibility(view: View?, importance: Int) = view.setImportanceForAccessibility(importance)

fun View?.setViewAccessibilityFocusable() {
    this ?: return
    isFocusable = true
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
}

fun View?.setAccessibilityViewHeading(isHeading: Boolean) {
    this ?: return
    ViewCompat.setAccessibilityHeading(this, isHeading)
}

/**
 * Adds a custom accessibility action labelled [label] that runs [action].
 */
fun addAccessibilityAction(view: View?, label: String, action: () -> Unit) {
    view ?: return
    ViewCompat.addAccessibilityAction(view, label) { _, _ ->
        action()
        true
    }
}

/**
 * Announces [text] through the accessibility service when one is on.
 */
fun globalAnnounceTalkbackText(context: Context?, text: String?) {
    context ?: return
    if (text.isNullOrBlank()) return
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
    if (!manager.isEnabled) return
    @Suppress("DEPRECATION")
    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
    event.text.add(text)
    manager.sendAccessibilityEvent(event)
}

/**
 * True while a screen reader (touch exploration) is on.
 */
fun isAccessiblityEnabled(context: Context = com.zomato.ui.atomiclib.init.AtomicUiKit.context): Boolean {
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return false
    return manager.isEnabled && manager.isTouchExplorationEnabled
}
