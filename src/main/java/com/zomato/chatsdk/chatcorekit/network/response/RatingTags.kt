/*
 * Parses one rating tag: answerId and answer become id and tag, with optional colour configs for
 * its selected and unselected looks.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RatingTags(
    @SerializedName("answerId")
    @Expose
    val id: Int?,
    @SerializedName("answer")
    @Expose
    val tag: String?,
    @SerializedName("selected_config")
    @Expose
    val selectedRatingTagConfig: RatingTagColorConfig? = null,
    @SerializedName("unselected_config")
    @Expose
    val unselectedRatingTagConfig: RatingTagColorConfig? = null
) : Serializable {
    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore it; it starts
     * false on each instance.
     */
    var selected = false
}
