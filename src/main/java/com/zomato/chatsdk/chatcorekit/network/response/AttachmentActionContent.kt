/*
 * Gson-parsed description of an attachment action, giving its upload method and allowed media
 * types, both nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AttachmentActionContent(
    @SerializedName("upload_method")
    @Expose
    val uploadMethod: String?,

    @SerializedName("allowed_media_types")
    @Expose
    val allowedMediaTypes: List<String>?
) : Serializable {

    /**
     * Known uploadMethod values; the field is a plain String, so other values can still arrive.
     */
    companion object {
        const val UPLOAD_METHOD_FILE = "file"
        const val UPLOAD_METHOD_GALLERY = "gallery"
        const val UPLOAD_METHOD_CAMERA = "camera"
        const val UPLOAD_METHOD_MIC = "mic"
    }
}
