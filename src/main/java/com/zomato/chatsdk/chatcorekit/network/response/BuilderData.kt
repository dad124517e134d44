/*
 * Groups three optional string ids for a page, a journey and a journey variable, read from
 * snake_case JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so callers can set any subset by name.
 */
data class BuilderData(
    @SerializedName("page_id")
    @Expose
    val pageId: String? = null,

    @SerializedName("journey_id")
    @Expose
    val journeyId: String? = null,

    @SerializedName("journey_variable_id")
    @Expose
    val journeyVariableId: String? = null
) : Serializable
