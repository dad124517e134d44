/*
 * Holds the server settings for audio attachments in chat: an on flag, icon and label, bottom
 * sheet content, record time limits, and auto-download and one-tap record flags, each read from
 * the JSON key in its SerializedName.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every field is nullable, so a missing key leaves it null.
 */
data class AudioAttachmentConfig(
    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?,
    @SerializedName("icon")
    @Expose
    val icon: IconData?,
    @SerializedName("iconName")
    @Expose
    val icon_name: TextData?,
    @SerializedName("bottomSheetData")
    @Expose
    val bottomSheetData: AudioBottomSheetData?,
    @SerializedName("maxRecordTime")
    @Expose
    val maxRecordTime: Int?,
    @SerializedName("minRecordTime")
    @Expose
    val minRecordTime: Int?,
    @SerializedName("autoDownloadEnabled")
    @Expose
    val autoDownloadEnabled: Boolean?,
    @SerializedName("enableOneTapRecord")
    @Expose
    val shouldEnableOneTapRecord: Boolean?
) : Serializable
