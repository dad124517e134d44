/*
 * Carries one optional bot image read from the "botImage" key, which stays null when that key is
 * absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData
import java.io.Serializable

data class MessageLevelImageData(

    @SerializedName("botImage")
    @Expose
    val botImage: ImageData? = null

) : Serializable
