/*
 * Manages the text and attachment fields of the repository's ticket forms and moves each selected
 * attachment through preparation, a single upload queue and the upload result. A newly added file
 * gets a fresh id and PROCESSING status, and uploadFiles prepares it on an IO coroutine according
 * to its MIME type. Images, audio and other files go straight into uploadQueue, while videos are
 * compressed first and enqueued from the compression callback. processUploadQueue hands one queued
 * item at a time to the repository, and uploadResultObserver starts the next one once a result is
 * no longer UPLOADING. UI state goes out through two LiveData fields: selectedFilesLiveData
 * carries per-field file snapshots and inputUpdateLiveData carries the ids of changed fields.
 * interaction must be assigned before any upload or refresh path runs.
 */
package com.zomato.chatsdk.viewmodels

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.linkedin.android.litr.MediaTransformer
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreMediaMetadata
import com.zomato.chatsdk.chatcorekit.network.request.SupportedContentTypes
import com.zomato.chatsdk.chatcorekit.network.response.BaseChatInputField
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputFieldData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputTextData
import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData
import com.zomato.chatsdk.chatcorekit.network.response.UploadStatus
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.chatsdk.MediaUploadController
import com.zomato.chatsdk.chatsdk.VideoCompressionCallback
import com.zomato.chatsdk.chatsdk.VideoCompressor
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.MediaUploadStatus
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.UploadMediaQueueData
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.lifecycle.ObserverNullable
import java.util.ArrayDeque
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatDynamicFormHelperImpl(repo: MediaUploadController) {

    /**
     * True from the moment an item is handed to the repository until processUploadQueue finds the
     * queue empty; enqueue paths check it so a second run is never started alongside the first.
     */
    var isQueueRunning = false
    /**
     * Set by VideoProcessingCallback when a compression starts and cleared when it completes,
     * fails or is cancelled, so cancelFileUpload can stop it; it holds only the most recently
     * started transformer.
     */
    var mediaTransformer: MediaTransformer? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and
     * refreshFilesStatusInUi, uploadFiles and processUploadQueue all read it.
     */
    lateinit var interaction: Interaction

    /**
     * Unchecked cast: construction throws ClassCastException if the controller is not also a
     * ChatSDKBaseRepo.
     */
    val formDataSource = repo as ChatSDKBaseRepo
    val repository = repo

    val selectedFilesLiveData = MutableLiveData<Pair<String, List<LocalMediaFile>>>()

    /**
     * FIFO of prepared uploads; it is only touched on the main thread, because queueUploadOnMain
     * and the compression callback switch there before adding.
     */
    private val uploadQueue = ArrayDeque<UploadMediaQueueData>()
    /**
     * Ids cancelled while not being the active upload; each entry makes processUploadQueue drop
     * one matching queued item, including one that is enqueued only later, such as a video still
     * compressing.
     */
    private val cancelledFileIds = HashSet<String>()

    val inputUpdateLiveData = MutableLiveData<String>()

    /**
     * Receives repository upload results; a null emission throws here because of the non-null
     * assertion.
     */
    val uploadResultObserver =
        ObserverNullable<Pair<String, MediaFileUploadData>> { handleUploadResult(it!!) }

    /**
     * Copies status, uploaded data and uri onto the matching selected file (if the file was
     * removed by a cancel, nothing is copied), then refreshes the UI and notifies interaction.
     */
    private fun handleUploadResult(pair: Pair<String, MediaFileUploadData>) {
        val currentInputId = pair.first
        val uploadedResult = pair.second

        val field = getAttachmentData(currentInputId)
        val fileToUpdate = field?.selectedFiles?.find { it.fileId == uploadedResult.fileId }

        fileToUpdate?.apply {
            status = uploadedResult.status
            uploadedData = uploadedResult.uploadedData
            uriString = uploadedResult.uriString
        }

        refreshFilesStatusInUi(currentInputId)

        interaction.onUploadStateChanged()

        // UPLOADING reports progress only; any other status means the active upload ended, so the
        // next queued item may start.
        if (uploadedResult.status != UploadStatus.UPLOADING) {
            processUploadQueue()
        }
    }

    private fun isSameFileId(
        fileId: String,
        file: MediaFileUploadData,
    ) = file.fileId == fileId

    /**
     * Forms are searched in order and the first field with this id wins; null when there are no
     * forms or no match.
     */
    fun findInputField(inputId: String): BaseChatInputField? {
        return repository.getTicketForms()
            ?.firstNotNullOfOrNull { form ->
                form.inputFields?.find {
                    it.id == inputId
                }
            }
    }

    fun setTextFieldValue(
        id: String,
        text: String,
    ) {
        val field = findInputField(id)
        // Only text content receives the value; for any other content the call still emits the id
        // below.
        val content = field?.content as? ChatInputTextData

        content?.editTextValue = text

        val maxLength: Int? = content?.maxTextLength
        // Example: maxTextLength 10 and a 12-character text marks the field touched so its error
        // shows; shorter text leaves touched as it was.
        if (maxLength != null && text.length > maxLength) {
            field?.touched = true
        }

        inputUpdateLiveData.value = id
    }

    /**
     * Null when the field is missing or its content is not an attachment.
     */
    fun getAttachmentData(id: String) =
        findInputField(id)?.content as? ChatInputAttachmentData

    fun cancelFileUpload(
        id: String,
        fileId: String,
    ) {
        // compressVideo is given the fileId as its request id, so this targets that file's
        // compression.
        mediaTransformer?.cancel(fileId)

        val currentUpload = repository.uploadLiveData.value
        // The repository's latest upload pair identifies the in-flight item; only that one is
        // stopped through its job.
        if (currentUpload?.first == id &&
            currentUpload.second.fileId == fileId
        ) {
            repository.job?.cancel()
        } else {
            // The file is queued, compressing or not yet prepared, so processUploadQueue skips it
            // when it reaches the head.
            cancelledFileIds.add(fileId)
        }

        val inputData = getAttachmentData(id)
        val selectedFiles = inputData?.selectedFiles
        // After removal, later results or compression callbacks for this id find no file to
        // update.
        selectedFiles?.removeAll { isSameFileId(fileId, it) }

        refreshFilesStatusInUi(id)
        touchField(id)
    }

    fun touchField(id: String) {
        findInputField(id)?.touched = true

        inputUpdateLiveData.value = id
    }

    fun refreshFilesStatusInUi(inputId: String) {
        // LiveData.value must be set on the main thread; the snapshot is built when the coroutine
        // runs, not at call time.
        interaction.scope.launch(Dispatchers.Main + StatusExceptionHandler()) {
            selectedFilesLiveData.value =
                Pair(
                    inputId,
                    getAttachmentData(inputId)?.selectedFiles?.map { file ->
                        LocalMediaFile(
                            fileId = file.fileId,
                            uriString = file.uriString,
                            uploadStatus =
                                when (file.status) {
                                    // A finished file shows no badge, failed ones show as
                                    // retryable and PROCESSING or UPLOADING show as in progress.
                                    UploadStatus.COMPLETED -> null
                                    UploadStatus.FAILED, UploadStatus.PROCESSING_FAILED -> MediaUploadStatus.TO_BE_UPLOADED
                                    else -> MediaUploadStatus.UPLOADING
                                },
                        )
                    } ?: emptyList(),
                )
        }
    }

    fun addSelectedFiles(
        id: String,
        uriStrings: List<String>,
    ) {
        val inputData = getAttachmentData(id)

        // An attachment field may start with no list; one is created so the new files can be
        // appended.
        if (inputData?.selectedFiles == null) {
            inputData?.selectedFiles = arrayListOf()
        }

        val newFiles =
            uriStrings.map {
                MediaFileUploadData(
                    fileId = com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                        .generateUniqueId(),
                    status = UploadStatus.PROCESSING,
                    uriString = it,
                )
            }
        // Files are stored and shown before preparation starts, so the UI lists them as uploading
        // right away.
        inputData?.selectedFiles?.addAll(newFiles)
        refreshFilesStatusInUi(id)

        uploadFiles(id, newFiles)

        touchField(id)
    }

    /**
     * Retries upload for a single file by its fileId.
     */
    fun requeueFile(
        inputId: String,
        fileId: String,
    ) {
        // Silently ignores an id that is no longer selected, for example after a cancel.
        val file =
            getAttachmentData(inputId)?.selectedFiles?.find { it.fileId == fileId }
                ?: return
        // The same object is reused, so stored metadata spares image and other files from being
        // rebuilt, and a FAILED video is re-enqueued without compressing again.
        uploadFiles(inputId, listOf(file))
    }

    /**
     * Retries failed uploads across all attachment fields of the ticket forms.
     */
    fun requeueFailedUploads() {
        repository.getTicketForms()?.forEach { form ->
            form.inputFields?.forEach { field ->
                val attachmentData = field.content as? ChatInputAttachmentData
                val failedFiles =
                    attachmentData?.selectedFiles?.filterTo(arrayListOf()) {
                        it.status == UploadStatus.FAILED || it.status == UploadStatus.PROCESSING_FAILED
                    }

                failedFiles?.let { files ->
                    field.id?.let { inputId ->
                        uploadFiles(inputId, files)
                    }
                }
            }
        }
    }

    /**
     * Called on the main thread; if the metadata lacks a name or path nothing is queued and the
     * file keeps its status.
     */
    fun enqueueVideo(
        newMetadata: ChatCoreMediaMetadata,
        fileId: String,
        inputId: String,
    ) {
        val newFileName = newMetadata.displayName
        val newMediaPath = newMetadata.imagePath

        if (newFileName != null && newMediaPath != null) {
            val name =
                com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                    .generateFileName(newFileName)

            uploadQueue.add(
                UploadMediaQueueData(
                    inputID = inputId,
                    fileId = fileId,
                    uriString = newMediaPath,
                    mimeType = SupportedContentTypes.VIDEO.value,
                    key = name,
                ),
            )

            // If a run is active, handleUploadResult reaches this item once earlier ones finish.
            if (!isQueueRunning) {
                processUploadQueue()
            }
        }
    }

    /** Queues an upload on the main thread, where the queue is read, and starts the run if idle. */
    private suspend fun queueUploadOnMain(data: UploadMediaQueueData) = withContext(Dispatchers.Main) {
        // The IO loop suspends here until the add is done, so items from one uploadFiles call
        // enter the queue in list order.
        uploadQueue.add(data)
        if (!isQueueRunning) {
            processUploadQueue()
        }
    }

    /**
     * The status change shows as retryable in the UI; it does nothing if the file was already
     * removed.
     */
    fun markProcessingFailed(
        fileId: String,
        inputId: String,
    ) {
        getAttachmentData(inputId)?.selectedFiles?.find { it.fileId == fileId }?.apply {
            status = UploadStatus.PROCESSING_FAILED
            refreshFilesStatusInUi(inputId)
        }
    }

    fun uploadFiles(
        id: String,
        selectedFiles: List<MediaFileUploadData>,
    ) {
        // Each file ends by being queued, handed to compression or marked PROCESSING_FAILED,
        // except where a step below returns early.
        interaction.scope.launch(Dispatchers.IO + UploadExceptionHandler()) {
            // Without a context nothing is prepared and the files keep their current status.
            val context = ChatCoreResourceUtils.context ?: return@launch

            selectedFiles.forEach { file ->
                val fileUri = Uri.parse(file.uriString)
                // A file whose MIME type cannot be resolved is skipped with its status unchanged.
                val mimeType = FileUtils.getMimeType(fileUri, context) ?: return@forEach
                // Substring checks on the MIME type, for example "image/png" matches only the
                // image branch; the first matching branch is used.
                val isImage = mimeType.contains("image")
                val isAudio = mimeType.contains("audio")
                val isVideo = mimeType.contains("video")

                if (isImage) {
                    // Metadata is built once, so a retry reuses the earlier result.
                    if (file.metadata == null) {
                        file.metadata =
                            com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                                .createImageMediaData(file.uriString)
                                ?.toChatCoreMediaMetadata()
                    }

                    // Later previews and retries point at the processed output instead of the
                    // picked file.
                    file.metadata?.outputImagePath?.let { file.uriString = it }
                    refreshFilesStatusInUi(id)

                    val newFileName = file.metadata?.displayName
                    val newMediaPath = file.metadata?.outputImagePath

                    if (newFileName != null && newMediaPath != null) {
                        val name =
                            com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                                .generateFileName(newFileName)
                        queueUploadOnMain(
                            UploadMediaQueueData(
                                inputID = id,
                                fileId = file.fileId,
                                uriString = newMediaPath,
                                mimeType = SupportedContentTypes.IMAGE.value,
                                key = name,
                            ),
                        )
                    }
                } else if (isAudio) {
                    // The duration is read every time but used only when metadata has not been
                    // built yet.
                    val duration = FileUtils.getMediaDuration(fileUri, context)

                    if (file.metadata == null) {
                        file.metadata = com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                            .createAudioMediaData(duration, file.uriString)
                            ?.toChatCoreMediaMetadata()
                    }

                    refreshFilesStatusInUi(id)

                    // The key is always built from "aac" while the upload source stays the file's
                    // own uri.
                    val audioName =
                        com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                            .generateFileName("aac")

                    queueUploadOnMain(
                        UploadMediaQueueData(
                            inputID = id,
                            fileId = file.fileId,
                            uriString = file.uriString,
                            mimeType = SupportedContentTypes.AUDIO.value,
                            key = audioName,
                        ),
                    )
                } else if (isVideo) {
                    val mediaFileUri = file.uriString
                    val duration = FileUtils.getMediaDuration(fileUri, context)
                    val mediaMetaData =
                        com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper.createVideoMediaData(duration, mediaFileUri)

                    // FAILED here means an earlier compression succeeded and the upload failed, so
                    // the stored compressed metadata is enqueued on Main without recompressing;
                    // PROCESSING_FAILED falls through and compresses again.
                    if (file.status == UploadStatus.FAILED) {
                        file.metadata?.let {
                            withContext(Dispatchers.Main) {
                                enqueueVideo(
                                    newMetadata = it,
                                    fileId = file.fileId,
                                    inputId = id,
                                )
                            }
                        }
                        return@forEach
                    }

                    // Metadata that cannot be built leaves nothing to compress, so the file
                    // becomes retryable.
                    if (mediaMetaData == null) {
                        markProcessingFailed(file.fileId, id)
                    } else {
                        ZChatSDKLogger.trackJumboLogs(
                            ename = "VIDEO_PROCESSING_STARTED",
                            extra1 = mediaMetaData.dataClassToString(),
                        )

                        val tempFile =
                            com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                                .getTempFile(mediaMetaData.display_name ?: "")

                        if (tempFile == null) {
                            markProcessingFailed(file.fileId, id)
                        } else {
                            // Compression runs asynchronously; VideoProcessingCallback continues
                            // the flow, and it cancels through the fileId passed as requestId.
                            VideoCompressor.compressVideo(
                                metadata = mediaMetaData,
                                outputFile = tempFile,
                                requestId = file.fileId,
                                listener =
                                    VideoProcessingCallback(
                                        chatHelper = this@ChatDynamicFormHelperImpl,
                                        inputId = id,
                                        fileId = file.fileId,
                                    ),
                            )
                        }
                    }
                } else {
                    if (file.metadata == null) {
                        // Any exception from the content resolver query is logged and treated as
                        // missing metadata, which leads to PROCESSING_FAILED below.
                        file.metadata = ChatSdk.applicationContext?.let { context ->
                            try {
                                com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper.queryMediaMetaDataDefault(
                                    context.contentResolver,
                                    Uri.parse(file.uriString),
                                )
                            } catch (e: Exception) {
                                ZChatSDKLogger.logAndPrintException(e)
                                null
                            }
                        }?.toChatCoreMediaMetadata()
                    }

                    val newFileName = file.metadata?.displayName
                    // Here the source path (imagePath) is uploaded, unlike the image branch, which
                    // uses outputImagePath.
                    val newMediaPath = file.metadata?.imagePath

                    if (newFileName != null && newMediaPath != null) {
                        val name =
                            com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
                                .generateFileName(newFileName)

                        queueUploadOnMain(
                            UploadMediaQueueData(
                                inputID = id,
                                fileId = file.fileId,
                                uriString = newMediaPath,
                                mimeType = mimeType,
                                key = name,
                            ),
                        )
                    } else {
                        markProcessingFailed(file.fileId, id)
                    }
                }
            }
        }
    }

    /**
     * Main-thread step of the queue: each call either goes idle or hands exactly one item to the
     * repository, whose result re-enters through uploadResultObserver.
     */
    fun processUploadQueue() {
        if (uploadQueue.isEmpty()) {
            // Interaction is notified on drain so callers can react to all uploads being done.
            isQueueRunning = false
            interaction.onUploadStateChanged()
            return
        }

        isQueueRunning = true

        // Cannot throw NoSuchElementException because the empty case returned above.
        val next = uploadQueue.remove()

        // Files cancelled while still queued are skipped
        if (cancelledFileIds.contains(next.fileId)) {
            cancelledFileIds.remove(next.fileId)
            // Recursion depth equals the number of consecutive cancelled items at the head.
            processUploadQueue()
            return
        }

        repository.queueUpload(next)
    }

    /**
     * Every field is touched and its id emitted so the UI shows all errors; the loop never stops
     * early, and it returns false when there are no forms.
     */
    fun validateAllInputs(): Boolean {
        val ticketForms = repository.getTicketForms() ?: return false
        var isFormValid = true

        ticketForms.forEach { form ->
            form.inputFields?.forEach { field ->

                field.touched = true
                field.id?.let { inputUpdateLiveData.value = it }

                val inputData = field.content as? ChatInputFieldData
                // Only fields explicitly marked non-optional count (a null flag is treated as
                // optional), and only if their content is ChatInputFieldData.
                if (field.isOptional == false && inputData != null && !inputData.isValid()) {
                    isFormValid = false
                }
            }
        }

        return isFormValid
    }

    /**
     * Reports exceptions escaping the UI refresh coroutine under its own feature name.
     */
    private class StatusExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            trackTopLevelCoroutineException(exception, featureName = "new_ticket_file_status_in_ui")
        }
    }

    /**
     * Reports exceptions escaping the post-compression coroutine.
     */
    private class VideoSuccessExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            trackTopLevelCoroutineException(exception, featureName = "new_ticket_on_video_compression_success")
        }
    }

    /**
     * Reports exceptions escaping the IO preparation coroutine in uploadFiles.
     */
    private class UploadExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            trackTopLevelCoroutineException(exception, featureName = "new_ticket_file_upload")
        }
    }

    /**
     * Carries the input and file ids of one compression so its events can update the right
     * selected file.
     */
    private class VideoProcessingCallback(
        private val chatHelper: ChatDynamicFormHelperImpl,
        private val inputId: String,
        private val fileId: String,
    ) : VideoCompressionCallback {
        /**
         * Exposes the running transformer so cancelFileUpload can stop it.
         */
        override fun onTransformStarted(mediaTransformer: MediaTransformer) {
            chatHelper.mediaTransformer = mediaTransformer
        }

        override fun onTransformCompleted(newMetadata: MediaMetaData) {
            ZChatSDKLogger.trackJumboLogs(
                ename = "VIDEO_PROCESSING_DONE",
                extra1 = newMetadata.dataClassToString(),
            )

            // The file update and enqueue run on Main because the queue and LiveData are
            // main-thread only.
            chatHelper.interaction.scope.launch(
                Dispatchers.Main + VideoSuccessExceptionHandler(),
            ) {
                val updatedMetadata = newMetadata.toChatCoreMediaMetadata()

                chatHelper
                    .getAttachmentData(inputId)
                    ?.selectedFiles
                    ?.find { it.fileId == fileId }
                    ?.let {
                        // If the file was cancelled meanwhile, find returns null, but enqueueVideo
                        // still queues it and processUploadQueue then drops it through
                        // cancelledFileIds.
                        it.metadata = updatedMetadata
                        // From here the file's uri points at the compressed output.
                        updatedMetadata.imagePath?.let { path -> it.uriString = path }
                    }

                chatHelper.refreshFilesStatusInUi(inputId)

                chatHelper.enqueueVideo(
                    newMetadata = updatedMetadata,
                    fileId = fileId,
                    inputId = inputId,
                )
            }

            // Cleared right after launching, before the Main coroutine has necessarily run.
            chatHelper.mediaTransformer = null
        }

        override fun onTransformFailed(exception: Throwable?) {
            ZChatSDKLogger.trackJumboLogs(
                ename = "VIDEO_PROCESSING_FAILED",
                extra1 = exception?.stackTraceToString(),
            )
            // A failed compression becomes retryable through requeueFile or requeueFailedUploads.
            chatHelper.markProcessingFailed(fileId, inputId)
            chatHelper.mediaTransformer = null
        }

        /**
         * No status change is needed, because cancelFileUpload already removed the file.
         */
        override fun onCancel() {
            ZChatSDKLogger.trackJumboLogs(
                ename = "VIDEO_PROCESSING_CANCELED",
            )
            chatHelper.mediaTransformer = null
        }
    }

    /**
     * Supplies the scope for every launch here and is told after each upload result and when the
     * queue drains.
     */
    interface Interaction {
        val scope: CoroutineScope

        fun onUploadStateChanged()
    }
}

/**
 * Arguments are passed by position, so their order must match ChatCoreMediaMetadata's constructor
 * parameters.
 */
private fun MediaMetaData.toChatCoreMediaMetadata() =
    ChatCoreMediaMetadata(
        size,
        image_path,
        output_image_path,
        created_at,
        modified_at,
        latitude,
        longitude,
        height,
        width,
        display_name,
        duration,
        source,
    )
