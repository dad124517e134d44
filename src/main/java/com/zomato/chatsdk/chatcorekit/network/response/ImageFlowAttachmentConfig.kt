/*
 * Holds attachment settings for an image flow: a compression ratio, an auto-download flag, a count
 * of selectable items and a dimension limit. These are read from camel-case JSON keys, and each is
 * nullable with no default. The hand-written equals, hashCode and toString all cover the four
 * properties in the same order.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageFlowAttachmentConfig(
    @SerializedName("compressionRatio") @Expose val compressionRatio: Int?,
    @SerializedName("autoDownloadEnabled") @Expose val autoDownloadEnabled: Boolean?,
    @SerializedName("maxSelectable") @Expose val maxSelectable: Int?,
    @SerializedName("maxDimen") @Expose val maxDimen: Int?
) : Serializable
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageFlowAttachmentConfig) return false

        if (compressionRatio != other.compressionRatio) return false
        if (autoDownloadEnabled != other.autoDownloadEnabled) return false
        if (maxSelectable != other.maxSelectable) return false
        if (maxDimen != other.maxDimen) return false

        return true
    }

    override fun hashCode(): Int {
        // The Int properties feed their values straight into the hash. For example,
        // compressionRatio 80, a null flag, maxSelectable 5 and a null maxDimen give 80, then
        // 2480, then 76885, then 2383435.
        var result = compressionRatio ?: 0
        result = 31 * result + (autoDownloadEnabled?.hashCode() ?: 0)
        result = 31 * result + (maxSelectable ?: 0)
        result = 31 * result + (maxDimen ?: 0)
        return result
    }

    // Null properties are printed as the text null.
    override fun toString(): String {
        return "ImageFlowAttachmentConfig(compressionRatio=$compressionRatio, autoDownloadEnabled=$autoDownloadEnabled, maxSelectable=$maxSelectable, maxDimen=$maxDimen)"
    }
}
