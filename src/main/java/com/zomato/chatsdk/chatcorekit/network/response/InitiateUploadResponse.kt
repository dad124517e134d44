/*
 * Wraps the per-file results of starting an upload under the "files" key, and both equality and
 * hashing depend only on that list.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InitiateUploadResponse(
    @SerializedName("files")
    @Expose
    val filesList: List<InitiateUploadFileResponse>?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitiateUploadResponse) return false

        if (filesList != other.filesList) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, while an empty list uses List hashing and is not equal to null.
        return filesList?.hashCode() ?: 0
    }
}
