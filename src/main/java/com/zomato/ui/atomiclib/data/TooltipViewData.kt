/*
 * Tooltip model read by Gson, holding a title, a view id string and an optional right-side button.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Implementing Serializable means Java serialization also reaches titleData and rightButton, so
 * their types must be serializable as well.
 */
data class TooltipViewData(
    @Expose @SerializedName("title") override val titleData: TextData? = null,
    @Expose @SerializedName("view_id") val viewId: String? = null,
    @Expose @SerializedName("right_button") val rightButton: ButtonData? = null) : Serializable,
    TitleInterface
