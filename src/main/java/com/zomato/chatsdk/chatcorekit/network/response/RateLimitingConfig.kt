/*
 * Rate-limit settings read from JSON: an on/off flag, a request cap, a time frame and a delay,
 * each null when its key is missing.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RateLimitingConfig(
    @SerializedName(value = "allow_rate_limiting")
    @Expose
    val allowRateLimiting: Boolean? = null,
    @SerializedName(value = "max_requests")
    @Expose
    val maxRequests: Int? = null,
    @SerializedName(value = "time_frame")
    @Expose
    val timeFrame: Long? = null,
    @SerializedName(value = "delay")
    @Expose
    val delay: Long? = null
) : Serializable
