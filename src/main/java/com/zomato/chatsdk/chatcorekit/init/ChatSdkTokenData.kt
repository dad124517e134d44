package com.zomato.chatsdk.chatcorekit.init

import java.io.Serializable

/** The user's tokens as the host app hands them over; the expiry is in epoch seconds. */
data class ChatSdkUserAuthData(
    val accessToken: String?,
    val clientId: Int? = null,
    val userId: String? = null,
    val accessTokenExpiryTime: Long? = null,
    val userName: String? = null,
    val userProfilePhotoURL: String? = null
) : Serializable

/** A token fetch: the host's HTTP code and the tokens, null when it has none. */
data class ChatSdkFetchTokenData(val httpCode: Int, val userAuthData: ChatSdkUserAuthData?) : Serializable

data class ChatSdkFetchPayloadTokenData(val httpCode: Int, val payloadToken: String?) : Serializable

data class ChatSdkFetchAccessAndPayloadTokensData(
    val httpCode: Int = -1,
    val userAuthData: ChatSdkUserAuthData? = null,
    val payloadToken: String? = null
) : Serializable

data class ChatSdkAccessTokenData(val accessToken: String?, val httpCode: Int) : Serializable

/** Error screens whose text and image the host app may supply. */
enum class ChatSdkErrorStates {
    FORBIDDEN_PAGE, RETRY_EXCEEDED, NO_INTERNET_STATE, SOMETHING_WENT_WRONG, OS_DOWNTIME
}

/** Settings the host app gives ChatSdk.initialize. */
data class ChatSdkInitConfig(
    val jumboNameSpace: String? = null,
    val isDeeplinkHandledInsideApp: Boolean = false
) : Serializable

/** The host's push token and whether the user allows chat notifications. */
data class ChatSdkNotificationsData(val token: String?, val notificationEnabled: Boolean?) : Serializable

/** The push token last seen, and whether the chat server has it. */
data class FCMNotificationCache(val token: String?, val notificationsEnabled: Boolean?, val isSynced: Boolean?) : Serializable
