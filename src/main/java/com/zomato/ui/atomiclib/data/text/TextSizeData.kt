/*
 * Gson-mapped text style holding weight, size and path, all kept as raw strings.
 */
package com.zomato.ui.atomiclib.data.text

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class TextSizeData(
    @Expose @SerializedName("weight") val weight: String?,
    @Expose @SerializedName("size") val size: String?,
    @Expose @SerializedName("path") val path: String? = null
) : Serializable
