/*
 * Holds background, shadow, title and border colours read from camelCase JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * No parameter has a default, so Kotlin code that builds this class must pass all four values.
 */
data class JumpRecentControlColor (
    @SerializedName("bgColor")
    @Expose
    val bgColor: ColorData?,

    @SerializedName("shadowColor")
    @Expose
    val shadowColor: ColorData?,

    @SerializedName("titleColor")
    @Expose
    val titleColor: ColorData?,

    @SerializedName("borderColor")
    @Expose
    val borderColor: ColorData?
): Serializable
