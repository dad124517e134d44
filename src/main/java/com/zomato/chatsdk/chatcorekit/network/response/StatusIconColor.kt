/*
 * Maps each message delivery state (read, sent, delivered, failed, sending) to a ColorData for its
 * status icon, read from JSON by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Each colour may be null when its key is missing, so a caller looking up a state must handle that
 * case itself.
 */
data class StatusIconColor(
    @Expose
    @SerializedName("read")
    val read: ColorData?,

    @Expose
    @SerializedName("sent")
    val sent: ColorData?,

    @Expose
    @SerializedName("delivered")
    val delivered: ColorData?,

    @Expose
    @SerializedName("failed")
    val failed: ColorData?,

    @Expose
    @SerializedName("sending")
    val sending: ColorData?
) : Serializable {
    /**
     * Lists the five colours in declaration order, matching what a data class prints by default,
     * and a null colour prints as null.
     */
    override fun toString(): String {

        return StringBuilder("StatusIconColor(read=")
            .append(read)
            .append(", sent=")
            .append(sent)
            .append(", delivered=")
            .append(delivered)
            .append(", failed=")
            .append(failed)
            .append(", sending=")
            .append(sending)
            .append(')')
            .toString()
    }
}
