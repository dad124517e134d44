/*
 * Records one API call's path, HTTP status code, latency, trace id and request id as nullable
 * values, some read from hyphenated JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ApiCallMetaData(
    @Expose @SerializedName("path") val path: String?,
    @Expose @SerializedName("http_code") val code: Int?,
    @Expose @SerializedName("latency") val latency: Long?,
    @Expose @SerializedName("os-trace-id") val traceId: String?,
    @Expose @SerializedName("x-akamai-request-id") val akamaiRequestId: String?
) : Serializable {
    /**
     * Hand-written to list all five properties; a property added to the constructor must also be
     * added here.
     */
    override fun toString(): String {
        return "ApiCallMetaData(path=$path, code=$code, latency=$latency, traceId=$traceId, akamaiRequestId=$akamaiRequestId)"
    }
}
