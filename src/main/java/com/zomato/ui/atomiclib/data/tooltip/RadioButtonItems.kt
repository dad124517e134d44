/*
 * Describes one radio option read from JSON by Gson: title, id, selection flag, optional checkbox
 * button and click action, plus inherited tracking data. Every field is nullable and defaults to
 * null.
 */
package com.zomato.ui.atomiclib.data.tooltip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

import java.io.Serializable

/**
 * clickAction is the only var, so it can be replaced after parsing; the other fields stay fixed.
 */
data class RadioButtonItems(

    @Expose
    @SerializedName("title")
    val title: TextData? = null,

    @Expose
    @SerializedName("id")
    val id: String? = null,

    @Expose
    @SerializedName("is_selected")
    val isSelected: Boolean? = null,

    @Expose
    @SerializedName("click_action")
    var clickAction: ActionItemData? = null,

    @Expose
    @SerializedName("checkbox")
    val checkBox: ButtonData? = null
) : BaseTrackingData(), Serializable
