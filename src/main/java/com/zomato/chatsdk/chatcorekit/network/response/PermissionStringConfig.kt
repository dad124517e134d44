/*
 * Holds the user-facing texts shown around runtime permissions, parsed by Gson from JSON into
 * fifteen nullable strings. Six keys ending in NotGivenMessage cover media, camera, location,
 * audio, audio for video and camera with audio. Four keys ending in NotGivenMessageIsDenied cover
 * only media, camera, location and audio, and map to properties ending in Denied. The rest are
 * camera and storage messages and rationales, plus dialogNeverAgainMessage read into
 * neverAgainMessage.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so the constructor takes all fifteen arguments even though each may
 * be null.
 */
data class PermissionStringConfig(
    @SerializedName("mediaNotGivenMessage")
    @Expose
    val mediaNotGiven: String?,

    @SerializedName("cameraNotGivenMessage")
    @Expose
    val cameraNotGiven: String?,

    @SerializedName("locationNotGivenMessage")
    @Expose
    val locationNotGiven: String?,

    @SerializedName("audioNotGivenMessage")
    @Expose
    val audioNotGiven: String?,

    @SerializedName("audioForVideoNotGivenMessage")
    @Expose
    val audioForVideoNotGiven: String?,

    @SerializedName("cameraAudioNotGivenMessage")
    @Expose
    val cameraAudioNotGiven: String?,

    @SerializedName("mediaNotGivenMessageIsDenied")
    @Expose
    val mediaDenied: String?,

    @SerializedName("cameraNotGivenMessageIsDenied")
    @Expose
    val cameraDenied: String?,

    @SerializedName("locationNotGivenMessageIsDenied")
    @Expose
    val locationDenied: String?,

    @SerializedName("audioNotGivenMessageIsDenied")
    @Expose
    val audioDenied: String?,

    @SerializedName("cameraMessage")
    @Expose
    val cameraMessage: String?,

    @SerializedName("storageMessage")
    @Expose
    val storageMessage: String?,

    @SerializedName("cameraRationale")
    @Expose
    val cameraRationale: String?,

    @SerializedName("storageRationale")
    @Expose
    val storageRationale: String?,

    @SerializedName("dialogNeverAgainMessage")
    @Expose
    val neverAgainMessage: String?,

    ) : Serializable {

    /**
     * Lists every field in declaration order.
     */
    override fun toString(): String =
        "PermissionStringConfig(mediaNotGiven=$mediaNotGiven, cameraNotGiven=$cameraNotGiven, locationNotGiven=$locationNotGiven, audioNotGiven=$audioNotGiven, audioForVideoNotGiven=$audioForVideoNotGiven, cameraAudioNotGiven=$cameraAudioNotGiven, mediaDenied=$mediaDenied, cameraDenied=$cameraDenied, locationDenied=$locationDenied, audioDenied=$audioDenied, cameraMessage=$cameraMessage, storageMessage=$storageMessage, cameraRationale=$cameraRationale, storageRationale=$storageRationale, neverAgainMessage=$neverAgainMessage)"
}
