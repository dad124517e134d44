/*
 * Waits the configured initial send delay, then sends the text through the fragment's sendMessage.
 */
package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import kotlinx.coroutines.delay

suspend fun ChatMainWindowFragment.sendInitialTextAfterDelay(text: String) {
    delay(ChatSdkConfig.initialSendMessageDelay)
    sendMessage(text)
}
