/*
 * Carries the quoted message shown in a reply, mapped by Gson with JSON keys equal to the property
 * names.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, and ownerClientId is the only numeric one; SendMessageQueueData embeds
 * this type under its replyMessage key.
 */
data class ReplyMessageData(
        @Expose @SerializedName("internalMessageId") val internalMessageId: String?,
        @Expose @SerializedName("text") val text: String?,
        @Expose @SerializedName("thumbImage") val thumbImage: String?,
        @Expose @SerializedName("leftIconCode") val leftIconCode: String?,
        @Expose @SerializedName("ownerName") val ownerName: String?,
        @Expose @SerializedName("ownerId") val ownerId: String?,
        @Expose @SerializedName("ownerClientId") val ownerClientId: Int?
) : Serializable
