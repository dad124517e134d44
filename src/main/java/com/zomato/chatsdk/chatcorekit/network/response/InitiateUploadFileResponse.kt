/*
 * Holds the result for one file when an upload is started: a key, a success flag and an upload ID,
 * all nullable. Hashing folds key, success and uploadID in that order, with 0 for each null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InitiateUploadFileResponse(
    @SerializedName("key") @Expose val key: String?,
    @SerializedName("success") @Expose val success: Boolean?,
    @SerializedName("uploadID") @Expose val uploadID: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitiateUploadFileResponse) return false

        if (key != other.key) return false
        // A null success is not equal to false, so a response with an unknown outcome never equals
        // one that reports a failure.
        if (success != other.success) return false
        if (uploadID != other.uploadID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (success?.hashCode() ?: 0)
        result = 31 * result + (uploadID?.hashCode() ?: 0)
        return result
    }

}
