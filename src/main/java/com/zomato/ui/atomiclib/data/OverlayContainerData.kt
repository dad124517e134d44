/*
 * Describes an overlay container with a title, trailing icon, gradient background, border and
 * click action, all read from JSON.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

/**
 * The JSON key suffix_icon fills rightIconData and title fills titleData. Only clickAction is a
 * var, so it alone can be reassigned after construction.
 */
data class OverlayContainerData(
    @SerializedName("title") @Expose val titleData: TextData? = null,
    @SerializedName("suffix_icon") @Expose val rightIconData: IconData? = null,
    @SerializedName("bg_gradient") @Expose val bgGradient: GradientColorData? = null,
    @SerializedName("click_action") @Expose var clickAction: ActionItemData? = null,
    @SerializedName("border") @Expose val border: Border? = null
) : BaseTrackingData()
