/*
 * Carries metadata about a chat media file: size, image path, creation and modification times,
 * location, pixel dimensions and display name. All fields are mutable vars, so callers can fill or
 * change them after Gson builds the object.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Property names copy the snake_case JSON keys. Each field defaults to null, so an absent key is
 * not read as zero.
 */
data class ChatMediaMetadata(
    @SerializedName("size")
    @Expose
    var size: Long? = null,
    @SerializedName("image_path")
    @Expose
    var image_path: String? = null,
    @SerializedName("created_at")
    @Expose
    var created_at: Long? = null,
    @SerializedName("modified_at")
    @Expose
    var modified_at: Long? = null,
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null,
    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null,
    @SerializedName("height")
    @Expose
    var height: Int? = null,
    @SerializedName("width")
    @Expose
    var width: Int? = null,
    @SerializedName("display_name")
    @Expose
    var display_name: String? = null
) : Serializable
