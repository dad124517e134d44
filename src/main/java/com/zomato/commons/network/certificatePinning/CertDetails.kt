/*
 * Gson-mapped entry for one certificate: the certificate text from "certificate" and its expiry
 * text from "date_of_expiry", each null when absent. It is Serializable so it can travel inside
 * the Serializable response models.
 */
package com.zomato.commons.network.certificatePinning

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CertDetails(

        @Expose
        @SerializedName("certificate")
        val certificate: String? = null,

        @Expose
        @SerializedName("date_of_expiry")
        val expiryDate: String? = null


) : Serializable
