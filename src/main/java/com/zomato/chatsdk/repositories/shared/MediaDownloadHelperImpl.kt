/*
 * Downloads a file by URL through the normal-client service, wrapped in callApiWithRetry, and logs
 * the response on success. Any Exception is logged together with the url and turned into an
 * internal-error response, so callers get a response value instead of a thrown Exception.
 */
package com.zomato.chatsdk.repositories.shared

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatsdk.ChatFileDownloader
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import okhttp3.ResponseBody

class MediaDownloadHelperImpl(private val chatNormalClientService: ChatCoreApiService) :
    ChatFileDownloader {

    override suspend fun downloadFile(
        url: String
    ): ChatCoreBaseResponse<ResponseBody> {
        return try {
            val response = ChatCoreBaseResponse.callApiWithRetry {
                chatNormalClientService.downloadFile(url)
            }
            trackJumboSuccessLogs(response)
            response
        } catch (ex: Exception) {
            trackJumboFailureLogs(ex, url)
            // ex.toString() passes the exception class and message into the error response.
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(ex.toString())
        }
    }
}
