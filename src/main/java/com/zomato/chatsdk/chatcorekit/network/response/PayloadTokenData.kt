/*
 * Carries a payload-token response parsed by Gson from JSON; every property is nullable and
 * defaults to null, so a missing key leaves that property null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * JSON keys differ from some property names: "payloadToken" fills payloadData and "tenantName"
 * fills tenantId, so renaming a key needs its SerializedName kept in step.
 */
data class PayloadTokenData(
    @SerializedName("payloadToken")
    @Expose
    val payloadData: PayloadData? = null,

    @SerializedName("clientID")
    @Expose
    val clientId: Int? = null,

    @SerializedName("userID")
    @Expose
    val userId: String? = null,

    @SerializedName("tenantName")
    @Expose
    val tenantId: String? = null

) : Serializable {

    override fun toString(): String =
        "PayloadTokenData(payloadData=$payloadData, clientId=$clientId, userId=$userId, tenantId=$tenantId)"
}
