package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData

/**
 * Data that carries the text a screen reader reads for its view.
 */
interface ContentDescriptionProvider {
    val contentDescription: AccessibilityVoiceOverData?
}
