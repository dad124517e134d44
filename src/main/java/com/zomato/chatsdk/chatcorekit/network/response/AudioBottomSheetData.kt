/*
 * Holds the title, subtitles and submit button of the audio attachment bottom sheet, plus optional
 * record container settings, nested under AudioAttachmentConfig's bottomSheetData.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * The null default for recordContainerConfigs applies only when Kotlin code calls the constructor
 * without that argument.
 */
data class AudioBottomSheetData(
    @SerializedName("sheetTitle")
    @Expose
    val audioAttachmentTitle: TextData?,
    @SerializedName("subtitle1")
    @Expose
    val audioAttachmentSubtitle1: TextData?,
    @SerializedName("subtitle2")
    @Expose
    val audioAttachmentSubtitle2: TextData?,
    @SerializedName("submitButton")
    @Expose
    val audioAttachmentSubmitButton: ButtonData?,
    @SerializedName("record_container_configs")
    @Expose
    val recordContainerConfigs: RecordContainerConfigs? = null
) : Serializable
