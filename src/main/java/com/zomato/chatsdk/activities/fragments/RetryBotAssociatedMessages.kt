/*
 * Resends the bot-associated bubble at once when present, then resends every bubble in the list
 * one by one.
 */
package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import kotlinx.coroutines.delay

suspend fun ChatMainWindowFragment.retryBotAssociatedMessages(botAssociatedMessage: BaseBubbleData?, allAssociatedMessages: ArrayList<BaseBubbleData>) {
    botAssociatedMessage?.let {
        sendBubbleMessage(it)
    }
    allAssociatedMessages.forEach {
        // The 100 ms pause comes before each listed bubble, the first included, so the sends are
        // spaced apart.
        delay(100)
        sendBubbleMessage(it)
    }
}
