/*
 * Gson model for one pinned server entry: its domain, a list of public-key strings, the
 * CertDetails list read from the "SHA256" key, and whether subdomains are allowed.
 */
package com.zomato.commons.network.certificatePinning

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SSLPinningServers(

        @Expose
        @SerializedName("domain")
        val domain: String? = null,

        @Expose
        @SerializedName("public_key")
        val publicKey: ArrayList<String>? = null,

        @Expose
        @SerializedName("SHA256")
        var sha256: ArrayList<CertDetails>? = null,

        @Expose
        @SerializedName("allowed_all_subdomains")
        val allowAllSubdomains: Boolean? = false

) : Serializable
