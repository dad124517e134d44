package com.zomato.chatsdk.viewmodels

internal class AddLocallyFailedMessagesJob(private val viewModel: ChatSDKMainActivityVM) {
    /**
     * Suspends like the view model call. Each execute() runs it again.
     */
    suspend fun execute() = viewModel.addLocallyFailedMessages()
}
