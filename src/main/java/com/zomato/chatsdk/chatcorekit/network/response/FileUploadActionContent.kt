/*
 * Describes an upload pill action: the upload method, allowed media types, a minimum and maximum
 * duration, a note and upload count limits. It also supplies the pill id, input text, metadata and
 * error message that BasePillActionContent requires. All JSON keys are camelCase except
 * "error_message".
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * uploadCount is the only var here, so it can be changed after parsing, while minUploadCount and
 * maxUploadCount stay fixed.
 */
data class FileUploadActionContent(
    @Expose
    @SerializedName("uploadMethod")
    val uploadMethod: String?,

    @Expose
    @SerializedName("mediaTypes")
    val mediaTypes: List<String>?,

    @Expose
    @SerializedName("maxDuration")
    val maxDuration: Long?,

    @Expose
    @SerializedName("minDuration")
    val minDuration: Long?,

    @Expose
    @SerializedName("note")
    val note: String?,

    @Expose
    @SerializedName("uploadCount")
    var uploadCount: Int?,

    @Expose
    @SerializedName("minUploadCount")
    val minUploadCount: Int?,

    @Expose
    @SerializedName("maxUploadCount")
    val maxUploadCount: Int?,

    @Expose
    @SerializedName("pillId")
    override val pillId: Int?,

    @Expose
    @SerializedName("inputText")
    override val inputText: String?,

    @Expose
    @SerializedName("metadata")
    override val metadata: HashMap<String, Any>?,

    @Expose
    @SerializedName("error_message")
    override val errorMessage: String?,
) : BasePillActionContent {
    /**
     * These are the two uploadMethod values this class names; any other string or null can still
     * arrive from JSON.
     */
    companion object {
        const val UPLOAD_METHOD_GALLERY = "gallery"
        const val UPLOAD_METHOD_FILE = "file"
    }
}
