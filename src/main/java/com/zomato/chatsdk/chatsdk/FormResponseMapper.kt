/*
 * Turns filled-in ticket forms into the list of responses sent back, and finds attachments whose
 * upload has not finished. collectFormResponses walks every input field of every form and builds
 * one typed FormResponse per text, date-range, attachment or chosen radio-button field, skipping
 * fields without an id and content types it does not handle. collectPendingAttachments walks the
 * same fields but looks only at attachment content, returning the unfinished files together with a
 * count of all selected files.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.request.AttachmentFiles
import com.zomato.chatsdk.chatcorekit.network.request.AttachmentResponse
import com.zomato.chatsdk.chatcorekit.network.request.DateRangeResponse
import com.zomato.chatsdk.chatcorekit.network.request.FormResponse
import com.zomato.chatsdk.chatcorekit.network.request.RadioButtonResponse
import com.zomato.chatsdk.chatcorekit.network.request.TextResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputTextData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData
import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData
import com.zomato.chatsdk.chatcorekit.network.response.UploadStatus
import com.zomato.chatsdk.chatuikit.helpers.getDateInYYYYMMDD

object FormResponseMapper {

    fun collectFormResponses(forms: List<TicketFormData>?): ArrayList<FormResponse> {
        val list = ArrayList<FormResponse>()
        forms?.forEach { form ->
            form.inputFields?.forEach { field ->
                val id = field.id ?: return@forEach
                val content = field.content
                when (content) {
                    is ChatInputTextData -> {
                        val response = "${content.editTextValue}"
                        // A missing metadata map is sent as an empty one; the other branches do
                        // the same.
                        val metaData = content.metaData ?: LinkedHashMap()
                        val textResponse = TextResponse(metaData, response, "text")
                        list.add(FormResponse(id, textResponse))
                    }

                    is ChatInputDateRangePickerData -> {
                        // A date-range field with no selection adds no response.
                        val pair = content.selectedPair ?: return@forEach
                        val startDate = pair.startDate.getDateInYYYYMMDD()
                        val endDate = pair.endDate.getDateInYYYYMMDD()
                        val metaData = content.metaData ?: LinkedHashMap()
                        val dateRangeResponse = DateRangeResponse(
                            metaData = metaData,
                            startDate = startDate,
                            endDate = endDate,
                            type = "date-range"
                        )
                        list.add(FormResponse(id, dateRangeResponse))
                    }

                    is ChatInputAttachmentData -> {
                        val selectedFiles = content.selectedFiles
                        val attachmentFiles = ArrayList<AttachmentFiles>()
                        selectedFiles?.forEach { mediaFileData ->
                            val uploadData = mediaFileData.uploadedData ?: return@forEach
                            attachmentFiles.add(
                                AttachmentFiles(
                                    key = uploadData.key,
                                    uploadedParts = uploadData.uploadedParts,
                                    uploadId = uploadData.uploadId,
                                    contentType = uploadData.contentType,
                                    metadata = mediaFileData.metadata
                                )
                            )
                        }
                        val metaData = content.metaData ?: LinkedHashMap()
                        val attachmentResponse =
                            AttachmentResponse(metadata = metaData, files = attachmentFiles, type = "media")
                        list.add(FormResponse(id, attachmentResponse))
                    }

                    is ChatRadioButton5Data -> {
                        // This id shadows the field id, so the response is keyed by the radio
                        // button's own id, and a button without one is skipped.
                        val id = content.id ?: return@forEach
                        // Only a button whose isDefaultSelected is exactly true is reported; false
                        // or null skip it.
                        if (content.isDefaultSelected != true) {
                            return@forEach
                        }
                        val metaData = content.metaData ?: LinkedHashMap()
                        // A missing value is sent as an empty string.
                        val value = content.value ?: ""
                        val response = RadioButtonResponse(
                            metaData = metaData,
                            value = value,
                            type = "radio_button_type_5"
                        )
                        list.add(FormResponse(id, response))
                    }
                }
            }
        }
        return list
    }

    fun collectPendingAttachments(
        forms: List<TicketFormData>?,
    ): Pair<List<MediaFileUploadData>, Int> {
        val pendingList = ArrayList<MediaFileUploadData>()
        var totalAttachments = 0
        forms?.forEach ticketForm@{ ticketFormData ->
            ticketFormData.inputFields?.forEach inputField@{ inputFieldData ->
                val content = inputFieldData.content
                if (content is ChatInputAttachmentData) {
                    // Counts every selected file, finished or not; for example three files with
                    // one COMPLETED give two pending files and a total of 3.
                    totalAttachments += content.selectedFiles?.size ?: 0
                    pendingList.addAll(
                        content.selectedFiles?.filter { it.status != UploadStatus.COMPLETED }
                            ?: listOf()
                    )
                }
            }
        }
        // first holds the files not yet COMPLETED in form and field order, second the total number
        // selected.
        return Pair(pendingList, totalAttachments)
    }
}
