/*
 * Sends the upload-completion request for the given files, tagged with the queued message's client
 * id.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFile
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFileBody
import com.zomato.chatsdk.repositories.data.SendMessageQueueData

suspend fun completeUploadAPIResponse(
    repo: ChatSDKMainActivityRepo,
    fileUrl: List<CompleteUploadedFile>,
    sendMessageQueueData: SendMessageQueueData
) =
    repo.apiService.completeUpload(completeUploadedFiles = CompleteUploadedFileBody(fileUrl, sendMessageQueueData.sendingMessageClientData?.clientId))
