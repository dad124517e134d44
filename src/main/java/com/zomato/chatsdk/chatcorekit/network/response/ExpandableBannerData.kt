/*
 * Holds a banner's header, body text, colours, expandable flag and height ratio as read from JSON
 * by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ExpandableBannerData constructor(
    @SerializedName("header") @Expose val headerData: ChatHeaderData?,
    @SerializedName("body") @Expose val body: TextData?,
    @SerializedName("bg_color") @Expose val bgColor: ColorData?,
    @SerializedName("border_color") @Expose val borderColor: ColorData?,
    @SerializedName("is_Expandable") @Expose val isExpandable: Boolean?,
    @SerializedName("height_ratio") @Expose val heightRatio: Float? = null,
): Serializable
