/*
 * Error payload pairing a short error type with a detailed message, serialized by Gson under the
 * keys type and message.
 */
package com.zomato.commons.perftrack

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ErrorBody(
    @field:Expose @field:SerializedName("type") val errorType: String,
    @field:Expose @field:SerializedName("message") val detailedMessage: String
) : Serializable
