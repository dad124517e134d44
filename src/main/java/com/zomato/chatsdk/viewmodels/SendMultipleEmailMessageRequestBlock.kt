/*
 * Turns a mixed list of picked media into metadata entries and sends them all in one
 * sendMediaMessages call under a single shared media key. Each item goes through the
 * ChatMediaUtils factory for its type and is tagged with that type. It then gets the item's file
 * id, its name and a path fallback. The view model's pending media list is cleared before the
 * send.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.ui.atomiclib.utils.getSafely

internal fun sendMultipleEmailMessageRequestBlock(
    viewModel: ChatSDKMainActivityVM,
    mediaList: List<BaseLocalMediaData>?,
    caption: String?,
    replyData: ReplyData?,
    conversationId: String?,
    threadId: Int?
) {
    // Entries are nullable: when a factory returns null, a null is still added, so each handled
    // item keeps its own slot.
    val mediaMetaDataList = mutableListOf<MediaMetaData?>()

    // A null list sends an empty list. Types other than these four add no slot, because the
    // labelled return ends only this lambda call and works like continue.
    mediaList?.forEachIndexed { index, baseLocalMediaData ->
        when (baseLocalMediaData.mediaType) {
            LocalMediaType.IMAGE -> {
                // A missing uri becomes an empty path instead of skipping the item.
                mediaMetaDataList.add(ChatMediaUtils.createImageMediaData(baseLocalMediaData.uri ?: "")?.apply {
                    this.mediaType = baseLocalMediaData.mediaType
                })
            }
            LocalMediaType.VIDEO -> {
                val videoMetaData = ChatMediaUtils.createVideoMediaData(
                    filePath = baseLocalMediaData.uri ?: "",
                    duration = baseLocalMediaData.duration
                )?.apply {
                    this.mediaType = baseLocalMediaData.mediaType
                    this.isProcessed = false
                    this.duration = baseLocalMediaData.duration.toInt()
                }
                mediaMetaDataList.add(videoMetaData)
            }
            LocalMediaType.PDF -> {
                val pdfMetaData = ChatMediaUtils.createPdfMediaData(
                    baseLocalMediaData.uri
                )?.apply {
                    this.mediaType = baseLocalMediaData.mediaType
                    this.mediaKey = baseLocalMediaData.fileId
                    this.display_name = baseLocalMediaData.fileName?.text
                }
                mediaMetaDataList.add(pdfMetaData)
            }

            LocalMediaType.AUDIO -> {
                mediaMetaDataList.add(ChatMediaUtils.createAudioMediaData(
                    duration = baseLocalMediaData.duration,
                    filePath = baseLocalMediaData.uri,
                )?.apply {
                    this.mediaType = baseLocalMediaData.mediaType
                })
            }

            else -> return@forEachIndexed
        }
        // Fill in the entry just added for this item, if there is one
        mediaMetaDataList.getSafely(mediaMetaDataList.lastIndex)?.apply {
            // This runs after each handled branch. If the factory returned null, the last slot is
            // null and nothing is set. For PDFs, the key and name set above are simply set again.
            this.mediaKey = baseLocalMediaData.fileId
            this.display_name = baseLocalMediaData.fileName?.text
            this.image_path = this.image_path ?: baseLocalMediaData.uri
        }
    }
    viewModel.mediaListLiveData?.value = arrayListOf()

    // One key covers the whole batch, unlike the per-item keys in
    // sendMultipleImageMessageRequestLoop.
    val mediaKey = ChatMediaUtils.generateUniqueId()

    viewModel.sendMediaMessages(mediaMetaDataList, caption, mediaKey, replyData, conversationId, threadId)
}
