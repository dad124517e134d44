/*
 * Serializable, Gson-mapped styling for the bottom strip of an alert: a background colour from
 * "bg_color" and a text from "title". Both are mutable and null when missing.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

data class AlertBottomContainer(
    @SerializedName("bg_color")
    @Expose
     var bgColor: ColorData? = null,
    @SerializedName("title")
    @Expose
     var titleData: TextData? = null
) : Serializable {

    override fun toString(): String {
        return "AlertBottomContainer(bgColor=$bgColor, titleData=$titleData)"
    }
}
