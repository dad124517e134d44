/*
 * Carries a chosen date range as an input-form answer: start and end dates as strings plus string
 * metadata. Its type can be set through the InputFormRequest property it overrides.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DateRangeResponse(
    @Expose @SerializedName("meta_data") val metaData: Map<String, String>,
    @Expose @SerializedName("start_date") val startDate: String,
    @Expose @SerializedName("end_date") val endDate: String,
    @Expose @SerializedName("type") override var type: String? = null): Serializable, InputFormRequest
