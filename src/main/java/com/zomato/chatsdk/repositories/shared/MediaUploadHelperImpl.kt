/*
 * Uploads a list of media files in parts. One initiate call covers all files. Then, for each file
 * the server returns, a part-registration call yields one URL per part, the chunks are sent in
 * parallel and their ETag headers are collected. A file that fails at any step is left out of the
 * result rather than reported. The job is checked after the initiate and part-registration calls.
 * Chunk uploads for all files in one call share a single two-permit semaphore.
 */
package com.zomato.chatsdk.repositories.shared

import com.zomato.chatsdk.chatcorekit.network.helpers.MediaUploadedData
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedPart
import com.zomato.chatsdk.chatcorekit.network.request.MediaFile
import com.zomato.chatsdk.chatcorekit.network.request.PartFile
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreBaseApiService
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.commons.helpers.getSafely
import java.io.FileNotFoundException
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import retrofit2.Response
import com.zomato.chatsdk.chatcorekit.network.request.MediaFileBody
import com.zomato.chatsdk.chatcorekit.network.request.PartFileBody
import com.zomato.chatsdk.chatsdk.ChunkedRequestBody

/**
 * chatCoreApiService makes the initiate and part-registration calls, while chatNormalClientService
 * sends the raw chunk bytes to the returned URLs.
 */
class MediaUploadHelperImpl(
    val chatCoreApiService: ChatCoreBaseApiService,
    val chatNormalClientService: ChatCoreBaseApiService
) {
    /**
     * Function to upload media files to server
     * @param job : Job whose active state decides whether the upload goes on
     * @param scope : Scope in which the chunk uploads are started
     * @param mediaFileList : List of media files to be uploaded
     */
    @Throws(FileNotFoundException::class)
    suspend fun uploadMediaFile(
        job: Job,
        scope: CoroutineScope,
        mediaFileList: List<MediaFile>,
    ): ArrayList<MediaUploadedData> {

        val mediaUploadedDataResponse = arrayListOf<MediaUploadedData>()
        // Limits how many chunks are uploaded at the same time
        val semaphore = Semaphore(2)

        // An empty input returns an empty result without any network call.
        if (mediaFileList.isEmpty()) {
            return mediaUploadedDataResponse
        }

        val initiateResponse = ChatCoreBaseResponse.callApiWithRetryAndRefreshToken {
            initiateUpload(mediaFileList)
        }

        // A failed initiate or an inactive job ends the whole upload with an empty list, so no
        // file is uploaded.
        if (initiateResponse == null || initiateResponse.status != ChatCoreApiStatus.SUCCESS
            || !job.isActive) {

            return mediaUploadedDataResponse
        }

        initiateResponse.trackJumboSuccessLogs()
        val initiateUploadResponse = initiateResponse.data
        val fileList = initiateUploadResponse?.filesList ?: return mediaUploadedDataResponse

        fileList.forEachIndexed { _, responseFile ->

            val uriFile = mediaFileList.find { it.key == responseFile.key }
            val uriForChunking = uriFile?.mediaUri
            val key = responseFile.key
            val uploadId = responseFile.uploadID
            var fileChunksData: Pair<Sequence<ByteArray>, Int>? = null
            var fileChunks: Sequence<ByteArray>? = null
            var fileChunksSize: Int? = null

            var partInfoList: ArrayList<PartFile>? = null

            if (uriForChunking != null) {
                val chunkSize = ChatSdkConfig.fileUploadChunkSize
                fileChunksData = ChatMediaUtils.readFileChunks(uriForChunking, chunkSize)
                fileChunksData?.let {
                    fileChunks = it.first
                    fileChunksSize = it.second
                    partInfoList = arrayListOf<PartFile>()
                    // The second value of the pair is treated as the total byte size. For example,
                    // 2500 bytes with a chunk size of 1000 gives ceil(2.5) = 3 parts.
                    val partCount = ceil(fileChunksSize!! / (chunkSize * 1.0)).toInt()
                    for (i in 0 until partCount) {
                        val partNumber = i + 1

                        if (key != null && uploadId != null) {
                            // In the same example, the modulo is 500, so part 3 is 500 bytes. For
                            // 3000 bytes the modulo is 0, and the last part keeps the full 1000.
                            val modulo = fileChunksSize!! % chunkSize
                            val partSize =
                                if (partNumber == partCount && modulo > 0) modulo
                                else chunkSize

                            partInfoList!!.add(
                                PartFile(
                                    key,
                                    partNumber,
                                    uploadId,
                                    partSize.toLong(),
                                    null
                                )
                            )
                        }
                    }
                }
            }

            // This is reached when the file has no URI or chunk reading returned null.
            if (partInfoList == null) {
                return@forEachIndexed
            }

            // All parts of one file are registered in a single call, and its response carries an
            // upload URL per part number.
            val partUploadResponse = ChatCoreBaseResponse.callApiWithRetryAndRefreshToken {

                chatCoreApiService.uploadPart(listOfParts = PartFileBody(partInfoList!!))
            }
            partUploadResponse.trackJumboSuccessLogs()

            if (partUploadResponse.status != ChatCoreApiStatus.SUCCESS
                || !job.isActive) {

                return@forEachIndexed
            }

            val etagsList = arrayListOf<String>()
            val deferredEtags = arrayListOf<Deferred<Response<*>>>()

            // Chunk indices start at 0 and part numbers start at 1. Kotlin's single throws if no
            // request, or more than one request, has that part number.
            fileChunks?.forEachIndexed { index, fileChunk ->

                val partNumber = index + 1

                val uploadPartResponseList = partUploadResponse.data
                val uploadUrl = uploadPartResponseList
                    ?.requests
                    ?.single {
                        it.partNumber == partNumber
                    }?.url

                // A chunk without a URL is not uploaded, so the ETag count later falls short and
                // the file is dropped.
                uploadUrl?.let {
                    deferredEtags.add(
                        scope.async {
                            uploadFileChunk(semaphore, it, fileChunk, uriFile)
                        }
                    )
                }
            }

            // This waits for every chunk of this file, so files are uploaded one after another
            // while the chunks within a file run concurrently.
            val responses = deferredEtags.awaitAll()

            responses.mapIndexed { _, response ->

                val eTag = response.headers()["ETag"]
                // A quoted ETag such as "abc" splits on quotes into ["", "abc", ""], and index 1
                // gives abc.
                val result = eTag?.split("\"")?.getSafely(1)
                result?.let {
                    etagsList.add(it)
                }
            }

            // A file completes only if every part yielded an ETag. ETags are paired with parts by
            // index, which relies on both lists being in ascending part order.
            if (etagsList.size == partInfoList!!.size) {

                val completeUploadedPart = arrayListOf<CompleteUploadedPart>()
                partInfoList!!.forEachIndexed { index, partFile ->

                    completeUploadedPart.add(
                        CompleteUploadedPart(
                            partFile.partNumber,
                            etagsList[index]
                        )
                    )
                }

                val uploadedId = responseFile.uploadID
                val contentType = uriFile?.contentType
                val fileKey = uriFile?.key

                // Without an upload ID, content type or key, the parts are uploaded but the file
                // is not reported.
                if (uploadedId != null && contentType != null && fileKey != null) {
                    mediaUploadedDataResponse.add(
                        MediaUploadedData(fileKey, uploadedId, completeUploadedPart, contentType)
                    )
                }
            }
        }

        return mediaUploadedDataResponse
    }

    // Uploads one chunk while holding a permit and returns the server response
    suspend fun uploadFileChunk(
        semaphore: Semaphore,
        uploadPath: String,
        bytes: ByteArray,
        file: MediaFile?
    ) =
        semaphore.withPermit {
            // The content type is null when no matching MediaFile was found.
            chatNormalClientService.uploadMediaFileToServer(
                uploadPath,
                ChunkedRequestBody(bytes, file?.contentType),
            )
        }

    /**
     * Only the part list in the pair is sent, and the byte sequence is not read.
     */
    suspend fun uploadPartFiles(filePair: Pair<Sequence<ByteArray>, List<PartFile>>) = chatCoreApiService.uploadPart(listOfParts = PartFileBody(filePair.second))

    /**
     * Wraps the file list in MediaFileBody for the single initiate request that covers every file.
     */
    suspend fun initiateUpload(files: List<MediaFile>) = chatCoreApiService.initiateUpload(files = MediaFileBody(files))
}
