/*
 * Describes one selectable option with a type, a numeric id, a string valueId and the content
 * shown for it. Any field is null if its key is absent from the JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZiaViewContentDataOptions(@Expose @SerializedName("type") val type: String?,
                                     @Expose @SerializedName("id") val id: Long?,
                                     @Expose @SerializedName("valueId") val valueId: String?,
                                     @Expose @SerializedName("content") val content: ZiaViewContentData?) : Serializable
