/*
 * Holds free text and string metadata, which Gson writes under the keys meta_data, text and type.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type overrides InputFormRequest and defaults to null.
 */
data class TextResponse(
    @Expose
    @SerializedName("meta_data")
    val metaData: Map<String, String>,
    @Expose
    @SerializedName("text")
    val text: String,
    @Expose
    @SerializedName("type")
    override var type: String? = null
) : Serializable, InputFormRequest
