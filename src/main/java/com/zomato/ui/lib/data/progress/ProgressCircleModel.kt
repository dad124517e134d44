/*
 * Describes the progress circle itself: a nullable Float value read from "value", title and
 * subtitle text, an icon, and separate active and inactive colours.
 */
package com.zomato.ui.lib.data.progress

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.interfaces.DescriptiveTitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so code reading it must cope with any of them
 * missing. No range is enforced on progressValue here, and the subtitle key is "subtitle1",
 * matching ProgressCircleDataType1.
 */
data class ProgressCircleModel(
    @SerializedName("value")
    @Expose
    val progressValue: Float? = null,

    @SerializedName("title")
    @Expose
    override val titleData: TextData? = null,

    @SerializedName("subtitle1")
    @Expose
    override val subtitleData: TextData? = null,

    @SerializedName("icon")
    @Expose
    val iconData: IconData? = null,

    @SerializedName("active_color")
    @Expose
    val activeColor: ColorData? = null,

    @SerializedName("inactive_color")
    @Expose
    val inactiveColor: ColorData? = null
) : Serializable, DescriptiveTitleInterface
