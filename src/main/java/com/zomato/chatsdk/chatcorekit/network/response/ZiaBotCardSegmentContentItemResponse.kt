/*
 * Holds one text key and its text value read from JSON by Gson; either side stays null when
 * absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ZiaBotCardSegmentContentItemResponse(
    @Expose @SerializedName("key") val key: TextData?,
    @Expose @SerializedName("value") val value: TextData?
) : Serializable
