package com.zomato.chatsdk.chatsdk

/**
 * What a screen shown over the chat tells the activity hosting it. A logged-out user is handled
 * as the host's refresh, as the other chat screens report that state.
 */
interface ChatSdkHostListener : ChatRefreshListener {
    fun onLogoutUserError() = onRefresh()
}
