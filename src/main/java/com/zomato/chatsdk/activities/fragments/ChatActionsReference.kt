package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.repositories.data.ActionOrigin

/**
 * Wraps performActions as a two-argument callback: p1 is the actions, p2 the origin.
 */
internal class ChatActionsReference(private val fragment: ChatMainWindowFragment) : Function2<List<ChatBaseAction>, ActionOrigin, Unit> {
    override fun invoke(p1: List<ChatBaseAction>, p2: ActionOrigin) {
        fragment.performActions(p1, p2)
    }
}
