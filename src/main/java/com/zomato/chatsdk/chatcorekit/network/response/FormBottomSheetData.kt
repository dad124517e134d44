/*
 * Holds the data for a form bottom sheet: a status string, the id of the message it belongs to, a
 * title, the form itself, a bottom button and bottom text. Every field is nullable, so a partial
 * payload still parses and callers must handle missing parts.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class FormBottomSheetData(
    @Expose
    @SerializedName("status")
    val status: String?,
    @Expose
    @SerializedName("associated_message_id")
    val associatedMessageId: String?,
    @Expose
    @SerializedName("title")
    val title: TextData?,
    @Expose
    @SerializedName("form")
    val form: NewTicketForm?,
    @Expose
    @SerializedName("bottom_button")
    val bottomButton: ActionButton?,
    @Expose
    @SerializedName("bottom_text")
    val bottomText: TextData?,
) : Serializable {
    /**
     * "visible" is the only status value named here; status is a plain String and may hold other
     * values or be null.
     */
    companion object {
        const val STATUS_VISIBLE = "visible"
    }
}
