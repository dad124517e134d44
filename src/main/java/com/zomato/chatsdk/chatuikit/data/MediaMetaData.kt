/*
 * Carries size, path, timing, location, dimension and source metadata for a media file, mapped to
 * snake_case JSON keys through Gson annotations and Java-serializable.
 */
package com.zomato.chatsdk.chatuikit.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * mediaType and mediaKey have no SerializedName, so Gson uses their field names; isProcessed lacks
 * Expose, so a Gson instance that excludes unexposed fields neither writes nor reads it.
 */
data class MediaMetaData(
    @SerializedName("size")
    @Expose
    var size: Long? = null,
    @SerializedName("image_path")
    @Expose
    var image_path: String? = null,
    @SerializedName("output_image_path")
    @Expose
    var output_image_path: String? = null,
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
    var display_name: String? = null,
    @SerializedName("duration")
    @Expose
    var duration: Int? = null,
    @SerializedName("source")
    @Expose
    var source: String? = null,
    @Expose
    var mediaType: LocalMediaType? = null,
    @Expose
    var mediaKey: String? = null,
    var isProcessed: Boolean = false,
) : Serializable
