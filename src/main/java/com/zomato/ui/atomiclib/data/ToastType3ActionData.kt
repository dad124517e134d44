/*
 * Smaller toast model than type 2, with only title, background colour and ttl. Gson fills all
 * three from JSON, and each is nullable.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData

/**
 * bgColor is a var because it overrides BackgroundColorProvider, so it can be replaced after
 * parsing. title and ttl stay fixed.
 */
data class ToastType3ActionData(
    @Expose @SerializedName("title") val title: TextData? = null,
    @Expose @SerializedName("bg_color") override var bgColor: ColorData? = null,
    @Expose @SerializedName("ttl") val ttl : String? = null): BaseTrackingData(), ActionData,
    BackgroundColorProvider
