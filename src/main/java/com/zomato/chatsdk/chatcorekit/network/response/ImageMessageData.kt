/*
 * Describes an image message: a storage bucket and key, a caption, pixel dimensions and a URL.
 * Each property is nullable and required in the constructor. Equality checks all six properties,
 * and hashing folds them in the same order, strings by their hash and the Int dimensions by value.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageMessageData(
    @SerializedName("bucket") @Expose val bucket: String?,
    @SerializedName("caption") @Expose val caption: String?,
    @SerializedName("height") @Expose val height: Int?,
    @SerializedName("key") @Expose val key: String?,
    @SerializedName("width") @Expose val width: Int?,
    @SerializedName("url") @Expose val url: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageMessageData) return false

        if (bucket != other.bucket) return false
        if (caption != other.caption) return false
        if (height != other.height) return false
        if (key != other.key) return false
        if (width != other.width) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bucket?.hashCode() ?: 0
        result = 31 * result + (caption?.hashCode() ?: 0)
        // Height and width enter the hash as raw values, so a missing dimension and a dimension of
        // 0 add the same amount, while equals still tells them apart.
        result = 31 * result + (height ?: 0)
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (width ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

}
