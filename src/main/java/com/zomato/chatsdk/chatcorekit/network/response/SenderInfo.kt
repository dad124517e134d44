/*
 * Describes who sent a chat message, with ids, a name, an image and header text, read from JSON by
 * Gson and Serializable so it can be passed whole.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every field is nullable, and designation defaults to null when the class is built in Kotlin
 * without it.
 */
data class SenderInfo(
    @Expose
    @SerializedName("senderClientId")
    val senderClientId: Int?,

    @Expose
    @SerializedName("senderInfoId")
    val senderInfoId: String?,

    @Expose
    @SerializedName("senderId")
    val senderId: String?,

    @Expose
    @SerializedName("senderName")
    val senderName: String?,

    @Expose
    @SerializedName("sender_image")
    val senderImage: ImageData?,

    @Expose
    @SerializedName("headerText")
    val headerText: TextData?,

    @Expose
    @SerializedName("designation")
    val designation: TextData? = null
) : Serializable
