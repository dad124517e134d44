/*
 * Holds a selected radio-button value and string metadata, which Gson writes under the keys
 * meta_data, value and type.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type overrides InputFormRequest and stays null unless set.
 */
data class RadioButtonResponse(
    @Expose
    @SerializedName("meta_data")
    val metaData: Map<String, String>,
    @Expose
    @SerializedName("value")
    val value: String,
    @Expose
    @SerializedName("type")
    override var type: String? = null
) : Serializable, InputFormRequest
