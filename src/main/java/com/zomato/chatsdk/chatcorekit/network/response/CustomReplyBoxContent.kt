/*
 * Describes a custom reply box: whether it is enabled, its component id, whether bot typing shows,
 * and the upload settings for each attachment type. The five attachment configs override members
 * of AttachmentConfig. Their JSON keys are camelCase, unlike the snake_case keys above them, so
 * the payload must use exactly those names.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomReplyBoxContent(
    @SerializedName("enabled") @Expose val enabled: Boolean? = null,
    @SerializedName("component_id") @Expose val componentId: String? = null,
    @SerializedName("enable_bot_typing") @Expose val enableBotTyping: Boolean? = null,
    @SerializedName("cameraUploadConfig")
    @Expose
    override val cameraConfig: AttachmentIconConfig? = null,
    @SerializedName("galleryUploadConfig")
    @Expose
    override val libraryConfig: AttachmentIconConfig? = null,
    @SerializedName("audioUploadConfig")
    @Expose
    override val audioConfig: AudioAttachmentConfig? = null,
    @SerializedName("pdfUploadConfig")
    @Expose
    override val pdfAttachmentConfig: PdfAttachmentConfig? = null,
    @SerializedName("locationUploadConfig")
    @Expose
    override val locationConfig: LocationAttachmentConfig? = null
) : AttachmentConfig()
