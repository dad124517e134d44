/*
 * Holds the Gson-parsed data for a compact rating element: a title, a colour and a click action,
 * all optional.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * Extending BaseTrackingData lets tracking fields travel with the rating alongside its click
 * action.
 */
data class V4RatingData(@Expose @SerializedName("title") val title: TextData? = null,
                        @Expose @SerializedName("color") val color: ColorData? = null,
                        @Expose @SerializedName("click_action") val clickAction: ActionItemData? = null
) : BaseTrackingData(), Serializable
