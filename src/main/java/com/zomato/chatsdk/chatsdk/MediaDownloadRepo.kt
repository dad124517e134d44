/*
 * Implements ChatFileDownloader by handing each downloadFile call to a MediaDownloadHelperImpl
 * built once from the given ChatCoreApiService. It returns that helper's ChatCoreBaseResponse
 * holding the raw ResponseBody.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.repositories.shared.MediaDownloadHelperImpl
import okhttp3.ResponseBody

class MediaDownloadRepo(apiService: ChatCoreApiService) : ChatFileDownloader {

    val mediaDownloadHelper = MediaDownloadHelperImpl(apiService)

    override suspend fun downloadFile(url: String): ChatCoreBaseResponse<ResponseBody> {
        return mediaDownloadHelper.downloadFile(url)
    }
}
