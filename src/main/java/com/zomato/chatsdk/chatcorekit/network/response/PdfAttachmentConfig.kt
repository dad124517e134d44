/*
 * Holds the PDF attachment settings that Gson reads from JSON into nullable fields, so any absent
 * key yields null and readers must treat null as unset for the enabled flag, the auto-download
 * flag and the size limit.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only iconName has a default, so building this in code needs the other five arguments; Java
 * serialization of an instance also needs any non-null IconData, ImageData and TextData value to
 * be Serializable.
 */
data class PdfAttachmentConfig(

    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?,

    @SerializedName("icon")
    @Expose
    val icon: IconData?,

    @SerializedName("bubbleImage")
    @Expose
    val bubbleImage: ImageData?,

    @SerializedName("autoDownloadEnabled")
    @Expose
    val autoDownloadEnabled: Boolean?,


    @SerializedName("maxFileSize")
    @Expose
    val maxFileSize: Int?,

    @SerializedName("iconName")
    @Expose
    val iconName: TextData? = null

) : Serializable {

    override fun toString(): String =
        "PdfAttachmentConfig(isEnabled=$isEnabled, icon=$icon, bubbleImage=$bubbleImage, autoDownloadEnabled=$autoDownloadEnabled, maxFileSize=$maxFileSize, iconName=$iconName)"
}
