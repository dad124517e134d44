/*
 * Sends each picked image or video as its own ungrouped message, one at a time. Metadata for each
 * item is built on the IO dispatcher before it is sent. Every message gets a fresh media key, and
 * only the last one carries the caption.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendMultipleImageMessageRequestLoop(
    viewModel: ChatSDKMainActivityVM,
    mediaList: List<BaseLocalMediaData>,
    caption: String?,
    replyData: ReplyData?,
    conversationId: String?,
    threadId: Int?
) {
    mediaList.forEachIndexed { index, localMediaData ->
        var metaData: MediaMetaData? = null
        withContext(Dispatchers.IO) {
            // Anything that is not IMAGE, including audio or PDF, goes through the video factory.
            metaData = if (localMediaData.mediaType == LocalMediaType.IMAGE) {
                ChatMediaUtils.createImageMediaData(localMediaData.uri)
            } else {
                ChatMediaUtils.createVideoMediaData(
                    filePath = localMediaData.uri,
                    duration = localMediaData.duration
                )
            }
        }
        metaData?.let {
            it.mediaType = localMediaData.mediaType
            it.image_path = it.image_path ?: localMediaData.uri

        }
        // If the factory returned null, a bare entry holding only the uri as image path is sent.
        // With three items, the caption goes only on index 2.
        viewModel.sendMediaMessage(
            mediaMetaData = metaData ?: MediaMetaData(
                image_path = localMediaData.uri
            ),
            message = if (index == mediaList.lastIndex) caption else null,
            mediaKey = ChatMediaUtils.generateUniqueId(),
            replyData = replyData,
            conversationId = conversationId,
            threadId = threadId,
            mediaType = localMediaData.mediaType,
            shouldGroup = false
        )
    }
}
