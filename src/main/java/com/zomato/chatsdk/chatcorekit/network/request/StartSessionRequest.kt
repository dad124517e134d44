/*
 * Groups a nullable payload token, IssueMetaData and SupportedActionTypes value, which Gson writes
 * under payloadToken, metadata and action.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StartSessionRequest(
    @Expose
    @SerializedName("payloadToken")
    val payloadToken: String?,
    
    @Expose
    @SerializedName("metadata")
    val metaData: IssueMetaData?,
    
    @Expose
    @SerializedName("action")
    val action: SupportedActionTypes?

) : Serializable
