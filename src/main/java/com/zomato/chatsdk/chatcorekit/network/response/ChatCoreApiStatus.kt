package com.zomato.chatsdk.chatcorekit.network.response

/** The state of one chat API call as the screens see it. */
enum class ChatCoreApiStatus {
    SUCCESS, ERROR, LOADING, LOADED, RELOADING, REFRESH, REVALIDATE, PROGRESS, FAILED,
    LOGOUT_USER_ERROR, UNAUTHORIZED, VALIDATION_ERROR, CHAT_ENDED
}
