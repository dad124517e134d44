/*
 * Maps the JSON keys "title" and "subtitle" to optional text-size settings for a message.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextSizeData
import java.io.Serializable

/**
 * Every field defaults to null, so a key missing from the JSON stays null.
 */
data class MessageLevelFontData(

    @SerializedName("title")
    @Expose
    val titleFontData: TextSizeData? = null,

    @SerializedName("subtitle")
    @Expose
    val subTitleFontData: TextSizeData? = null

): Serializable
