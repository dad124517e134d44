/*
 * Describes a closing banner with a title, subtitled action buttons and an alignment, parsed by
 * Gson. It exposes its id through IdentifierInterface.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.init.ChatInitStrings
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ClosingBannerType1Data(
    @SerializedName("type") @Expose val type: String?,
    @SerializedName("title") @Expose val title: TextData?,
    @SerializedName("buttons") @Expose val buttons: List<ActionButtonWithSubtitle>?,
    @SerializedName("alignment") @Expose  val alignment: String?,
    @SerializedName("id") @Expose override val id: String?
):Serializable, IdentifierInterface {
    /**
     * Replaces the generated data-class toString. It writes each field in declaration order, then
     * passes the id and ')' to ChatInitStrings.appendWithSeparator to finish the string.
     */
    override fun toString(): String {
        val ret = StringBuilder()
        ret.append("ClosingBannerType1Data(").append("type=").append(type).append(", title=").append(title).append(", buttons=").append(buttons).append(", alignment=").append(alignment).append(", id=")
        return ChatInitStrings.appendWithSeparator(ret, id, ')')
    }
}
