/*
 * Downloads chat media into a local cache directory on a background coroutine and reports the
 * outcome through two LiveData streams. getCachedFilePath answers from an existing cache file
 * without any network call. handleRequest fetches the path through the download helper, saves the
 * byte stream under the given file name and, when notify is set, posts the result on the main
 * thread. A forbidden reply with retryOnForbidden set goes to expiredUrlLiveData instead and ends
 * the request without a result.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ChatFileDownloader
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DownloadVMImpl(
    private val downloadHelper: ChatFileDownloader,
) : ViewModel(), ChatRequestHandler {

    /**
     * Each value pairs (internalMessageId, cached path) with (isCacheable, fileName); a null path
     * means nothing was saved, as after a failed download or a thrown error.
     */
    val resultLiveData: MutableLiveData<Pair<Pair<String?, String?>, Pair<Boolean, String?>>> =
        MutableLiveData()

    /** The internal message id of a file whose download link answered 403. */
    val expiredUrlLiveData = MutableLiveData<String>()

    /**
     * Returns the path only if a cache file with this name already exists; a null name, a missing
     * file or an exception while checking all give null, and the exception is also logged.
     */
    fun getCachedFilePath(fileName: String?): String? {
        fileName?.let {
            val cacheFile = ChatCacheDirUtils.getCacheFile(it)
            try {
                if (cacheFile.exists()) return cacheFile.path
            } catch (e: Exception) {
                ZChatSDKLogger.trackJumboLogs(
                    ename = "CACHE_FILE_ACCESS_ERROR",
                    extra1 = fileName,
                    extra2 = e.toString()
                )
            }
        }
        return null
    }

    override fun handleRequest(
        path: String,
        fileName: String?,
        internalMessageId: String?,
        notify: Boolean,
        retryOnForbidden: Boolean,
        isCacheable: Boolean
    ) {
        // Shared by the body and the exception handler, so an error thrown after a successful save
        // still reports the saved path rather than null.
        var cachedFilePath: String? = null
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
                if (notify) {
                    // LiveData values are set on the main thread, so each post switches to
                    // Dispatchers.Main.
                    viewModelScope.launch(Dispatchers.Main) {
                        resultLiveData.value = Pair(Pair(internalMessageId, cachedFilePath),
                            Pair(isCacheable, fileName))
                    }
                }
                trackTopLevelCoroutineException(exception, path, "TYPE_DOWNLOAD_MEDIA_AND_CACHE")
            }
        ) {
            ZChatSDKLogger.trackJumboLogs(
                ename = "MEDIA_DOWNLOAD_STARTED",
                metadata = hashMapOf(
                    "internal_message_id" to internalMessageId.toString(),
                    "fileName" to fileName.toString()
                )
            )
            // A null response counts as a failed download with no data in every later step.
            val response = downloadHelper.downloadFile(path)
            ZChatSDKLogger.trackJumboLogs(
                ename = if (response?.status == ChatCoreApiStatus.SUCCESS) "MEDIA_DOWNLOADED" else "MEDIA_DOWNLOAD_FAILED",
                metadata = hashMapOf(
                    "internal_message_id" to internalMessageId.toString(),
                    "fileName" to fileName.toString()
                )
            )

            var shouldRetry = false
            response?.error?.let {
                // Only a 403 error with retryOnForbidden set takes the retry path; any other error
                // falls through and reports with no cached path.
                if (it.code == ChatCoreBaseResponse.HTTP_FORBIDDEN_STATUS_CODE && retryOnForbidden) {
                    shouldRetry = true
                }
            }
            if (shouldRetry) {
                viewModelScope.launch(Dispatchers.Main) {
                    internalMessageId?.let {
                        // The link has expired: the window asks for a fresh one and downloads again.
                        expiredUrlLiveData.value = it
                    }
                }
                // Ends the request without posting to resultLiveData, even when notify is set;
                // with a null internalMessageId nothing is posted at all.
                return@launch
            }

            val inputStream = response?.data?.byteStream()
            if (fileName != null && inputStream != null) {
                // A null result from saveFile leaves cachedFilePath null, so the report below
                // carries no path, the same as a failed download.
                ChatCacheDirUtils.saveFile(fileName, inputStream)?.let { cachedFilePath = it }
            }

            if (notify) {
                viewModelScope.launch(Dispatchers.Main) {
                    resultLiveData.value = Pair(Pair(internalMessageId, cachedFilePath),
                        Pair(isCacheable, fileName))
                }
            }
        }
    }
}
