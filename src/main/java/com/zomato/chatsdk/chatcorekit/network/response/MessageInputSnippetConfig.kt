/*
 * Describes the message input snippet read by Gson: a character limit, preview icon configs,
 * placeholder and bottom TextData, a flag for showing a character count, and line bounds; every
 * field is nullable and stays null when its key is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * The key charLimit fills sendMessageCharLimit, and minInputLines and maxInputLines are separate
 * values whose order is not checked here.
 */
data class MessageInputSnippetConfig(
    @Expose
    @SerializedName("charLimit")
    val sendMessageCharLimit: Int?,
    @Expose
    @SerializedName("previewIconConfigs")
    val previewIconConfigs: List<PreviewIconConfig>?,
    @Expose
    @SerializedName("placeholderText")
    val placeholderText: TextData?,
    @Expose
    @SerializedName("shouldShowCharCount")
    val shouldShowCharCount: Boolean?,
    @Expose
    @SerializedName("maxInputLines")
    val maxInputLines: Int?,
    @Expose
    @SerializedName("minInputLines")
    val minInputLines: Int?,
    @Expose
    @SerializedName("bottomText")
    val bottomText: TextData?
) : Serializable {
    override fun toString(): String {
        // String templates print absent fields as null.
        return "MessageInputSnippetConfig(" +
                "sendMessageCharLimit=$sendMessageCharLimit, " +
                "previewIconConfigs=$previewIconConfigs, " +
                "placeholderText=$placeholderText, " +
                "shouldShowCharCount=$shouldShowCharCount, " +
                "maxInputLines=$maxInputLines, " +
                "minInputLines=$minInputLines, " +
                "bottomText=$bottomText)"
    }
}
