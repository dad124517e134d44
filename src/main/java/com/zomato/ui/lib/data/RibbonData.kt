/*
 * Immutable ribbon styling that Gson fills from the keys title, bg_color, corners and alignment;
 * every field defaults to null, so a missing key leaves it null.
 */
package com.zomato.ui.lib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * alignment is a plain string, not an enum, so any value is kept as it comes; as a data class,
 * equality compares all four fields.
 */
data class RibbonData(
    @SerializedName("title") @Expose
    val ribbonText: TextData? = null,
    @SerializedName("bg_color") @Expose
    val ribbonColor: ColorData? = null,
    @SerializedName("corners") @Expose
    val cornerRadiusModel: CornerRadiusData? = null,
    @SerializedName("alignment") @Expose
    val alignment: String? = null
) : Serializable
