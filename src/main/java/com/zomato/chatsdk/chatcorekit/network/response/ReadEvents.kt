/*
 * Wraps the list under the read key as ReadEvent items; toString prints only that list.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReadEvents(
    @SerializedName("read")
    @Expose
    val readEvents: List<ReadEvent>?,
) : Serializable {
    override fun toString(): String =
        "ReadEvents(readEvents=$readEvents)"
}
