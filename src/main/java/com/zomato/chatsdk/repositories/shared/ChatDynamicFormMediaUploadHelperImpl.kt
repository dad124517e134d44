/*
 * Runs one-file media uploads on a background coroutine and reports each file's status through a
 * single LiveData of (inputID, MediaFileUploadData) pairs. It also holds form data that callers
 * set and read back. queueUpload posts UPLOADING first. It then launches on Dispatchers.IO with an
 * UploadFailureHandler and passes a one-element MediaFile list to MediaUploadHelperImpl. It posts
 * COMPLETED when a first uploaded entry comes back, and FAILED otherwise. Every status change goes
 * through updateUploadLiveData, which moves to the main thread before setting the value. The Job
 * of the most recently launched upload is kept in uploadJob and returned by getJob.
 */
package com.zomato.chatsdk.repositories.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.helpers.MediaUploadedData
import com.zomato.chatsdk.chatcorekit.network.request.MediaFile
import com.zomato.chatsdk.chatcorekit.network.response.MediaFileUploadData
import com.zomato.chatsdk.chatcorekit.network.response.TicketFormData
import com.zomato.chatsdk.chatcorekit.network.response.UploadStatus
import com.zomato.chatsdk.chatcorekit.network.service.TicketCoreApiService
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.chatsdk.FormDataSource
import com.zomato.chatsdk.chatsdk.MediaUploadController
import com.zomato.chatsdk.repositories.data.UploadMediaQueueData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatDynamicFormMediaUploadHelperImpl(
        chatCoreApiService: TicketCoreApiService,
        normalClientService: TicketCoreApiService
) : ChatSDKBaseRepo(), MediaUploadController, FormDataSource {

    private val mediaUploadRepo =
            MediaUploadHelperImpl(chatCoreApiService, normalClientService)
    val mediaUploader = GenericApiRepoImpl(chatCoreApiService)
    /**
     * All uploads share this one stream, and the String is the inputID, so observers can tell
     * which input an update belongs to. LiveData keeps only the latest value, so an observer that
     * attaches late sees only the newest pair.
     */
    val uploadStatusLiveData = MutableLiveData<Pair<String, MediaFileUploadData>>()

    /**
     * UPLOADING is posted before the launch, so the UI shows the pending state even before the IO
     * coroutine starts.
     */
    override fun queueUpload(uploadMediaQueue: UploadMediaQueueData) {
        updateUploadLiveData(
            uploadMediaQueue.inputID,
            MediaFileUploadData(
                                fileId = uploadMediaQueue.fileId,
                                status = UploadStatus.UPLOADING,
                                uriString = uploadMediaQueue.uriString
                        )
        )
        // The handler only sees what escapes the try below, such as Throwables that are not
        // Exceptions or a failure while building the MediaFile; ordinary Exceptions are handled by
        // the catch.
        uploadJob = scope.launch(Dispatchers.IO + UploadFailureHandler(this, uploadMediaQueue)) {
            val mediaFile = MediaFile(uploadMediaQueue.key, uploadMediaQueue.mimeType)
            mediaFile.mediaUri = uploadMediaQueue.uriString
            try {
                val mediaFileList: MutableList<MediaFile> = mutableListOf()
                mediaFileList.add(mediaFile)
                // This coroutine's own job: uploadJob is only assigned once launch returns, which
                // can be after the coroutine has started on the IO thread.
                val mediaUpload = coroutineContext[Job]?.let {
                    mediaUploadRepo.uploadMediaFile(
                        it,
                        this,
                        mediaFileList
                    )
                }
                // uploadedData is the entry for the single file that was sent. When it is null,
                // the upload is reported as FAILED in the else branch.
                val uploadedData: MediaUploadedData? = getSafely(mediaUpload, 0)
                if (uploadedData != null) {
                    val mediaFileUploadData =
                            MediaFileUploadData(
                                                fileId = uploadMediaQueue.fileId,
                                                status = UploadStatus.COMPLETED,
                                                uriString = uploadMediaQueue.uriString,
                                                uploadedData = uploadedData
                                        )
                    updateUploadLiveData(uploadMediaQueue.inputID, mediaFileUploadData)
                } else {
                    val mediaFileUploadData =
                            MediaFileUploadData(
                                                fileId = uploadMediaQueue.fileId,
                                                status = UploadStatus.FAILED,
                                                uriString = uploadMediaQueue.uriString
                                        )
                    updateUploadLiveData(uploadMediaQueue.inputID, mediaFileUploadData)
                }
            } catch (ex: Exception) {
                // Any Exception is caught here, including the CancellationException raised when
                // this job is cancelled, so it posts FAILED instead of propagating.
                val mediaFileUploadData =
                        MediaFileUploadData(
                                            fileId = uploadMediaQueue.fileId,
                                            status = UploadStatus.FAILED,
                                            uriString = uploadMediaQueue.uriString
                                    )
                updateUploadLiveData(uploadMediaQueue.inputID, mediaFileUploadData)
            }
        }
    }

    /**
     * LiveData.value may only be set on the main thread, and queueUpload calls this from IO and
     * from the exception handler. That is why the update is relaunched on Dispatchers.Main.
     */
    fun updateUploadLiveData(inputID: String, mediaFileUploadData: MediaFileUploadData) {
        scope.launch(Dispatchers.Main) {
            uploadStatusLiveData.value = Pair(inputID, mediaFileUploadData)
        }
    }

    override fun getUploadLiveData(): LiveData<Pair<String, MediaFileUploadData>> {
        return uploadStatusLiveData
    }

    /**
     * It is keyed as CoroutineExceptionHandler, so adding it to the launch context overrides any
     * handler the scope carries, for this upload only.
     */
    private class UploadFailureHandler(
        private val impl: ChatDynamicFormMediaUploadHelperImpl,
        private val data: UploadMediaQueueData
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            impl.updateUploadLiveData(
                data.inputID,
                MediaFileUploadData(
                                    fileId = data.fileId,
                                    status = UploadStatus.FAILED,
                                    uriString = data.uriString
                            )
            )
            trackTopLevelCoroutineException(exception, loggingParentScreen = "ticket_media_upload_flow")
        }
    }

    /**
     * It is only stored and returned through setTicketForms and getTicketForms; the upload flow
     * does not use it.
     */
    var formData: List<TicketFormData>? = null

    override fun setTicketForms(forms: List<TicketFormData>?) {
        formData = forms
    }

    override fun getTicketForms(): List<TicketFormData>? {
        return formData
    }

    /**
     * Each queueUpload overwrites this, so getJob returns only the latest upload's Job, or null
     * before any upload.
     */
    private var uploadJob: Job? = null

    override fun getJob(): Job? {
        return uploadJob
    }
}
