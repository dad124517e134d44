/*
 * Gson-mapped background settings with separate top and bottom corner radii and a background
 * color; each field is nullable and null when not supplied.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SnippetBackgroundConfigData(
    @SerializedName("bottom_radius")
    @Expose
    val bottomRadius: Float? = null,

    @SerializedName("top_radius")
    @Expose
    val topRadius: Float? = null,

    @SerializedName("bg_color")
    @Expose
    val bgColor: ColorData? = null
) : Serializable
