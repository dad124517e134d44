/*
 * Describes an expected message by the option it belongs to and by its message type.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExpectedMessages(
    @Expose @SerializedName("optionId") val optionId: Int,
    @Expose @SerializedName("type") val type: String): Serializable {
        /**
         * Named values for optionId (0 or 1) and for the text message type.
         */
        companion object{
            const val OPTION_ID_ZERO = 0
            const val OPTION_ID_ONE = 1
            const val TYPE_TEXT_MESSAGE = "text_message"
        }
    }
