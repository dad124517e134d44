/*
 * Configures a collapse/expand button: the text shown in each state, plus flags for hiding it once
 * expanded, spanning full width, hiding the text and showing a separator, the last read from
 * should_show_separator. It inherits tracking fields from BaseTrackingData and is Serializable.
 */
package com.zomato.ui.lib.organisms.snippets.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

data class CollapsedButtonConfig(
    @Expose @SerializedName("collapsed_text") val collapsedText: TextData? = null,
    @Expose @SerializedName("expanded_text") val expandedText: TextData? = null,
    @Expose @SerializedName("should_hide_on_expand") val shouldHideOnExpand: Boolean? = null,
    @Expose @SerializedName("should_show_full_width") val shouldShowFullWidth: Boolean? = null,
    @Expose @SerializedName("should_hide_text") val shouldHideText: Boolean? = null,
    @Expose @SerializedName("should_show_separator") val showSeparator: Boolean? = null
) : BaseTrackingData(), Serializable
