/*
 * Describes one card segment by a type string and a content value whose shape is left open as Any.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.ZiaCardJsonDeserializer
import java.io.Serializable

/**
 * Gson hands parsing of this class to the named adapter instead of its default reflective field
 * mapping.
 */
@JsonAdapter(ZiaCardJsonDeserializer::class)
data class ZiaBotCardSegmentResponse(
    @Expose @SerializedName("content") val content: Any?,
    @Expose @SerializedName("type") val type: String?
): Serializable {

    companion object {
        const val content: String = "content"
        const val type: String = "type"
    }
}
