/*
 * Carries the data for one snackbar as Gson reads it from JSON. Every field is nullable and
 * defaults to null, so a missing key leaves that field unset. The title and background reach
 * shared UI code through TitleInterface and BackgroundColorProvider.
 */
package com.zomato.ui.atomiclib.data.snackbar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import java.io.Serializable

/**
 * Only bgColor is a var, so the background can be replaced after parsing while the other fields
 * stay fixed.
 */
data class ZSnackBarData(
        @Expose @SerializedName("title")
        override val titleData: TextData? = null,
        @Expose @SerializedName("view_id")
        val viewId: String? = null,
        @Expose @SerializedName("right_button")
        val rightButton: ButtonData? = null,
        @Expose @SerializedName("bg_Color")
        override var bgColor: ColorData? = null,
        @Expose @SerializedName("corner_radius")
        val cornerRadius: Float? = null
): BaseTrackingData(), Serializable, TitleInterface, BackgroundColorProvider
