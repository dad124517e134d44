/*
 * Wraps the optional "dynamic_node" content of an interactive journey message, which defaults to
 * null, and bases equality and hashing only on that one value.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InteractiveJourneyMessageResponse(
    @SerializedName("dynamic_node")
    @Expose
    val dynamicNodeContent: DynamicNodeContent? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InteractiveJourneyMessageResponse) return false

        if (dynamicNodeContent != other.dynamicNodeContent) return false

        return true
    }

    override fun hashCode(): Int {
        // Two responses without a node are equal and both hash to 0.
        return dynamicNodeContent?.hashCode() ?: 0
    }


}
