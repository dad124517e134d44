/*
 * Describes a ticket form parsed by Gson: an id read from the JSON key id into formId, a header
 * text, and the list of input fields.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class TicketFormData(@SerializedName("id") @Expose val formId: String?,
                          @SerializedName("header_text") @Expose val headerText: TextData?,
                          @SerializedName("input_fields") @Expose val inputFields: List<BaseChatInputField>?) : Serializable
