/*
 * Groups the nullable background, title and button colors of an error banner, each a ColorData
 * read by Gson from JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class ErrorBannerColor(
    @Expose @SerializedName("bgColor") val bgColor: ColorData?,
    @Expose @SerializedName("titleColor") val titleColor: ColorData?,
    @Expose @SerializedName("buttonColor") val buttonColor: ColorData?
): Serializable
