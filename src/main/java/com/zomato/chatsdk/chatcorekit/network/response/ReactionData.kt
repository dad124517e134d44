/*
 * Holds the list of reaction icons found under the reactions key, null when that key is absent;
 * toString prints that list.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import java.io.Serializable

data class ReactionData(
    @SerializedName("reactions")
    @Expose
    val reactionIcons: List<IconData>?

) : Serializable {
    override fun toString(): String =
        "ReactionData(" +
            "reactionIcons=$reactionIcons)"
}
