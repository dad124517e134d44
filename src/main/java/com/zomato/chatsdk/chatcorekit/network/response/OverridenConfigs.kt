/*
 * Holds optional switches that turn off chat inputs: the send button, camera, location, audio,
 * contact, photo library and document uploads.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every value defaults to null, so the class can be built with no arguments, and null means "not
 * set" rather than false; it is open, so subclasses can inherit these fields.
 */
open class OverridenConfigs(
    @SerializedName("disable_send_message_button") @Expose val disableSendButton: Boolean? = null,
    @SerializedName("disable_camera_upload") @Expose val disableCameraUpload: Boolean? = null,
    @SerializedName("disable_location_message") @Expose val disableLocationMessage: Boolean? = null,
    @SerializedName("disable_audio_message") @Expose val disableAudioMessage: Boolean? = null,
    @SerializedName("disable_contact_message") @Expose val disableContactMessage: Boolean? = null,
    @SerializedName("disable_library_upload") @Expose val disableLibraryUpload: Boolean? = null,
    @SerializedName("disable_doc_upload") @Expose val disableDocUpload: Boolean? = null
): Serializable
