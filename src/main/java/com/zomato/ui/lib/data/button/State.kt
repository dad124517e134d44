/*
 * Describes how a toggle looks and acts in one of its two sides: title, icon, colors, type and
 * click action, each parsed by Gson from a snake_case key. Only title and icon are constructor
 * parameters; the other four live in the body.
 */
package com.zomato.ui.lib.data.button

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.lib.organisms.snippets.helper.BorderColorProvider
import java.io.Serializable

/**
 * Data class equality, hashCode, toString and copy cover only title and icon, so two States that
 * differ only in colors, type or clickAction compare equal, and copy() resets those body fields to
 * null.
 */
data class State(
    @SerializedName("title")
    @Expose
    val title: TextData? = null,

    @SerializedName("icon")
    @Expose
    val icon: IconData? = null

) : BaseTrackingData(), Serializable, BackgroundColorProvider, BorderColorProvider {

    /**
     * Overrides the BackgroundColorProvider property so shared background code can read it.
     */
    @SerializedName("bg_color")
    @Expose
    override var bgColor: ColorData? = null

    /**
     * Overrides the BorderColorProvider property in the same way.
     */
    @SerializedName("border_color")
    @Expose
    override var borderColor: ColorData? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("click_action")
    @Expose
    var clickAction: ActionItemData? = null
}
