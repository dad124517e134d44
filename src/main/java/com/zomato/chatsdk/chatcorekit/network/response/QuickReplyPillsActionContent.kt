/*
 * Holds a quick-reply pill set parsed by Gson: a status, a max-width flag, the pills and a line
 * cap, each nullable so a missing key reads as null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuickReplyPillsActionContent(
    @SerializedName("status")
    @Expose
    val status: String?,
    @SerializedName("should_set_max_width")
    @Expose
    val shouldSetMaxWidth: Boolean?,
    @SerializedName("pills")
    @Expose
    val pills: List<PillsContent>?,
    @SerializedName("maxDisplayLines")
    @Expose
    val maxDisplayLines: Int?,

    ) : Serializable {
    companion object {
        /**
         * Fixed status string that callers can compare against the parsed status.
         */
        const val STATUS_HIDDEN = "hidden"
    }
}
