package com.zomato.chatsdk.activities.fragments

import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.repositories.data.ActionOrigin

/**
 * Runs the actions of a session's banners on the chat window, unless the session is only being
 * previewed: then taps do nothing.
 */
abstract class SessionActionHandler(private val fragment: ChatMainWindowFragment) : Function2<List<ChatBaseAction>, ActionOrigin, Unit> {

    /** Whether the session is an old one, shown for reading only; null when not known. */
    var isHistory: Boolean? = null

    /** Whether the session was resolved; null when not known. */
    var isResolved: Boolean? = null

    abstract fun isPreview(): Boolean

    override fun invoke(actions: List<ChatBaseAction>, origin: ActionOrigin) {
        if (!isPreview()) fragment.performActions(actions, origin)
    }
}
