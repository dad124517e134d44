/*
 * Gson model of the pinning endpoint's body: a list of per-domain server entries and a flag for
 * whether pinning applies. Both fields are nullable.
 */
package com.zomato.commons.network.certificatePinning

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SSLPinningResponse (

        @Expose
        @SerializedName("servers")
        val servers: ArrayList<SSLPinningServers> ? = null,

        @Expose
        @SerializedName("ssl_pinning")
        val sslPinning: Boolean? = true

) : Serializable
