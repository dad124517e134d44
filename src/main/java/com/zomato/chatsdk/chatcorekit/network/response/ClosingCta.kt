/*
 * Describes a closing call-to-action with a title, primary and secondary ActionButton, and an
 * alignment, read by Gson. Unlike ClosingBannerType1Data, it carries no id.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.init.ChatInitStrings
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ClosingCta(
        @SerializedName("type") @Expose val type: String?,
        @SerializedName("title") @Expose val title: TextData?,
        @SerializedName("primaryButton") @Expose val primaryButton: ActionButton?,
        @SerializedName("secondaryButton") @Expose val secondaryButton: ActionButton?,
        @SerializedName("alignment") @Expose val alignment: String?
): Serializable {
    /**
     * Writes each property name and value in order, then hands alignment and ')' to
     * ChatInitStrings.appendWithSeparator to finish the string.
     */
    override fun toString(): String {
        val ret = StringBuilder()
        ret.append("ClosingCta(").append("type=").append(type).append(", title=").append(title).append(", primaryButton=").append(primaryButton).append(", secondaryButton=").append(secondaryButton).append(", alignment=")
        return ChatInitStrings.appendWithSeparator(ret, alignment, ')')
    }
}
