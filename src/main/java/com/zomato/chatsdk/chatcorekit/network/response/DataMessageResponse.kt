/*
 * A response whose only payload is the BuilderData under builder_data, null when that key is
 * missing.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataMessageResponse(
    @SerializedName("builder_data") @Expose val builderData: BuilderData? = null
) : Serializable
