/*
 * Model for a type-2 toast, filled by Gson from JSON keys named in each @SerializedName. It holds
 * title and subtitle text, a button, two icons, an image, ttl and position strings, a click
 * action, underlined text, background colour, border and an impression cap. It also plugs into the
 * shared tracking, action, background-colour and layout-config contracts through its supertypes.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.LayoutConfigDataHolder
import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

/**
 * Every property has a default, so fields missing from the JSON stay null, 0 or a fresh
 * LayoutConfigData. layoutConfigData and impressionsTillNow have no JSON key and are set only in
 * code. impressionsTillNow starts at 0, while maxImpressionCount is null when absent. context is
 * checked by lint against ToastType2Context, so 0 or 1. The var fields can be changed after
 * parsing.
 */
data class ToastType2ActionData(
    @Expose @SerializedName("title") val title: TextData? = null,
    @Expose @SerializedName("subtitle") val subtitle: TextData? = null,
    @Expose @SerializedName("button") val buttonData : ButtonData? = null,
    @Expose @SerializedName("icon") val iconData : IconData? = null,
    @Expose @SerializedName("image") val imageData: ImageData? = null,
    @Expose @SerializedName("ttl") val ttl : String? = null,
    @Expose @SerializedName("position") val position : String? = null,
    @Expose @SerializedName("icon2") val iconData2: IconData? = null,
    @Expose @SerializedName("click_action") var clickAction: ActionItemData? = null,
    @Expose @SerializedName("underlined_text") val underlinedText : TextData? = null,
    @Expose @SerializedName("bg_color") override var bgColor: ColorData? = null,
    @Expose @SerializedName("context") @ToastType2Context var context: Int = 0,
    @Expose @SerializedName("border") val border: Border? = null,
    override var layoutConfigData: LayoutConfigData = LayoutConfigData(),
    @Expose @SerializedName("max_impression_count") val maxImpressionCount: Int? = null,
    var impressionsTillNow: Int? = 0
) : BaseTrackingData(), ActionData, BackgroundColorProvider, LayoutConfigDataHolder
