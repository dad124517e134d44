/*
 * Gson-parsed attachment settings: an upload chunk size, a selection limit for images and videos,
 * and nullable per-source sections for audio, camera, library, location, contact, image, video,
 * PDF, document and voice-to-text.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class is open, and its audio, camera, library, location, PDF and document properties are
 * open, so a subclass can override those six; the rest are final. As a plain class it gets no
 * generated equals or copy.
 */
open class AttachmentConfig(
    @SerializedName("fileUploadChunkSize")
    @Expose
    val fileUploadChunkSize: Int? = null,

    @SerializedName("audio")
    @Expose
    open val audioConfig: AudioAttachmentConfig? = null,

    @SerializedName("camera")
    @Expose
    open val cameraConfig: AttachmentIconConfig? = null,

    @SerializedName("library")
    @Expose
    open val libraryConfig: AttachmentIconConfig? = null,

    @SerializedName("location")
    @Expose
    open val locationConfig: LocationAttachmentConfig? = null,

    @SerializedName("contact")
    @Expose
    val contactConfig: AttachmentIconConfig? = null,

    @SerializedName("image")
    @Expose
    val imageFlowAttachmentConfig: ImageFlowAttachmentConfig? = null,

    @SerializedName("video")
    @Expose
    val videoFlowAttachmentConfig: VideoFlowAttachmentConfig? = null,

    @SerializedName("pdf")
    @Expose
    open val pdfAttachmentConfig: PdfAttachmentConfig? = null,

    @SerializedName("document")
    @Expose
    open val docAttachmentConfig: DocAttachmentConfig? = null,

    @SerializedName("imageVideoMaxSelectable")
    @Expose
    val imageVideoMaxSelectable: Int? = null,

    @SerializedName("voiceToText")
    @Expose
    val voiceToText: VoiceToTextAttachmentConfig? = null
) : Serializable
