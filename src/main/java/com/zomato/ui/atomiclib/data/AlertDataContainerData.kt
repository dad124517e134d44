/*
 * Serializable, Gson-mapped content box for an alert: a list of items, each holding one title,
 * plus border and background colours. All fields are read-only and null when absent.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AlertDataContainerData(
    @SerializedName("items")
    @Expose
    val items: List<AlertDataContainerDataItem>? = null,
    @SerializedName("border_color")
    @Expose
    val borderColor: ColorData? = null,
    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null
) : Serializable
