/*
 * Carries the payload of a pill-message send action as Gson reads it, filling the fields that
 * BasePillActionContent declares.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * associatedInternalMessageId has no Gson annotations, so it is set only by code and not from
 * JSON.
 */
data class SendPillMessageActionContent(
    @Expose
    @SerializedName("inputText")
    override val inputText: String?,
    @Expose
    @SerializedName("pillId")
    override val pillId: Int?,
    @Expose
    @SerializedName("metadata")
    override val metadata: HashMap<String, Any>?,
    @Expose
    @SerializedName("error_message")
    override val errorMessage: String?,
    var associatedInternalMessageId: String? = null
) : BasePillActionContent
