/*
 * Gson-parsed voice-over text, hint and custom actions for a view, plus two mutable flags set in
 * code after parsing.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AccessibilityVoiceOverData(
    @SerializedName("text")
    @Expose
    val accessibilityTextToRead: String? = null,
    @SerializedName("description")
    @Expose
    val accessibilityHintToRead: String? = null,
    @SerializedName("actions")
    @Expose
    val accessibilityActions: List<AccessibilityActionData>? = null,
    var allowViewAccessibility: Boolean? = null,
    var allowViewAccessibilityHeading: Boolean? = null
) : Serializable
