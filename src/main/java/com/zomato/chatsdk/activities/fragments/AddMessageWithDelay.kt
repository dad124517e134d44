/*
 * Suspends the calling coroutine for delayMillis, then passes the message body to the fragment's
 * handleMessageBody.
 */
package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import kotlinx.coroutines.delay

suspend fun ChatMainWindowFragment.addMessageAfterDelay(delayMillis: Long, messageBody: MessageBody) {
    delay(delayMillis)
    handleMessageBody(messageBody)
}
