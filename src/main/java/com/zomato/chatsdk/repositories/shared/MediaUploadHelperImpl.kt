package com.zomato.chatsdk.repositories.shared

import com.zomato.chatsdk.chatcorekit.network.request.MediaFile
import com.zomato.chatsdk.chatcorekit.network.request.MediaFileBody
import com.zomato.chatsdk.chatcorekit.network.request.PartFile
import com.zomato.chatsdk.chatcorekit.network.request.PartFileBody
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreBaseApiService
import com.zomato.chatsdk.chatsdk.ChunkedRequestBody
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class MediaUploadHelperImpl(private val coreApiService: ChatCoreBaseApiService,private val normalClientService: ChatCoreBaseApiService) {
    // Uploads one chunk while holding a permit and returns the server response
    suspend fun uploadFileChunk(
        semaphore: Semaphore,
        uploadPath: String,
        bytes: ByteArray,
        file: MediaFile?
    ) =
        semaphore.withPermit {
            // The permit is held until this call returns, so the semaphore's permit count caps
            // concurrent chunk uploads. A null file passes a null content type.
            normalClientService.uploadMediaFileToServer(
                uploadPath,
                ChunkedRequestBody(bytes, file?.contentType),
            )
        }


    /**
     * Only the part list goes into the body. The byte sequence in filePair.first is not read here.
     */
    suspend fun uploadPartFiles(filePair: Pair<Sequence<ByteArray>, List<PartFile>>) = coreApiService.uploadPart(body = PartFileBody(filePair.second))

    suspend fun initiateUpload(files: List<MediaFile>) = coreApiService.initiateUpload(body = MediaFileBody(files))

}
