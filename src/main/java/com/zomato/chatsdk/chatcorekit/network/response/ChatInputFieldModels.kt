package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/** A text form field; editTextValue holds what the user typed. */
data class ChatInputTextData(
    @Expose @SerializedName("hint") val hint: TextData? = null,
    @Expose @SerializedName("input_type") val inputType: String? = null,
    @Expose @SerializedName("is_disabled") val isDisabled: Boolean? = null,
    @Expose @SerializedName("value_text") val valueText: TextData? = null,
    @Expose @SerializedName("min_lines") val minLines: Int? = null,
    @Expose @SerializedName("max_lines") val maxLines: Int? = null,
    @Expose @SerializedName("max_text_length") val maxTextLength: Int? = null,
    @Expose @SerializedName("meta_data") val metaData: Map<String, String>? = null,
    @Expose @SerializedName("value") var editTextValue: String? = null
) : ChatInputFieldData, Serializable {
    override fun isEmpty(): Boolean = editTextValue.isNullOrBlank()
    override fun isValid(): Boolean = !isEmpty() && (maxTextLength == null || (editTextValue?.length ?: 0) <= maxTextLength)
}

/** A date-range form field; selectedPair is the range the user picked, between maxStartDate and maxEndDate (yyyy-MM-dd). */
data class ChatInputDateRangePickerData(
    @Expose @SerializedName("button") val buttonData: ButtonData? = null,
    @Expose @SerializedName("meta_data") val metaData: Map<String, String>? = null,
    @Expose @SerializedName("selected_pair") var selectedPair: DateRangePair? = null,
    @Expose @SerializedName("max_start_date") val maxStartDate: String? = null,
    @Expose @SerializedName("max_end_date") val maxEndDate: String? = null
) : ChatInputFieldData, Serializable {
    override fun isEmpty(): Boolean = selectedPair == null
    override fun isValid(): Boolean = !isEmpty()
}

/** A button and what tapping it does, as attachment fields and banners carry them. */
data class ChatInputAttachmentButton(
    @Expose @SerializedName("button") val button: ButtonData? = null,
    @Expose @SerializedName("button_action") val buttonAction: ChatBaseAction? = null
) : Serializable

/** A file form field; selectedFiles are the files picked, each with its upload state. */
data class ChatInputAttachmentData(
    @Expose @SerializedName("attachment_buttons") val attachmentButtons: List<ChatInputAttachmentButton>? = null,
    @Expose @SerializedName("meta_data") val metaData: Map<String, String>? = null,
    var selectedFiles: ArrayList<MediaFileUploadData>? = null,
    @Expose @SerializedName("max_upload_count") val maxUploadCount: Int? = null,
    @Expose @SerializedName("max_upload_count_breached_text") val maxUploadCountBreachedText: String? = null,
    @Expose @SerializedName("video_config") val videoConfig: VideoFlowAttachmentConfig? = null,
    @Expose @SerializedName("audio_config") val audioConfig: AudioAttachmentConfig? = null,
    @Expose @SerializedName("file_config") val fileConfig: FileFlowAttachmentConfig? = null
) : ChatInputFieldData, Serializable {
    /** How many more files fit under max, counting those already picked; never below 0. */
    fun getRemainingSelectableCount(max: Int): Int = (max - (selectedFiles?.size ?: 0)).coerceAtLeast(0)

    override fun isEmpty(): Boolean = selectedFiles.isNullOrEmpty()
    override fun isValid(): Boolean = !isEmpty() && selectedFiles.orEmpty().all { it.status == UploadStatus.COMPLETED }
}
