package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFileBody
import com.zomato.chatsdk.repositories.data.SendMessageQueueData

/**
 * The client id is null when the queue data has no sending-message client data.
 */
suspend fun ChatSDKMainActivityRepo.completeUploadAPIResponse(
    fileUrl: ArrayList<String?>,
    sendMessageQueueData: SendMessageQueueData
) =
    apiService.completeUpload(body = CompleteUploadedFileBody(fileUrl, sendMessageQueueData.sendingMessageClientData?.clientId))
