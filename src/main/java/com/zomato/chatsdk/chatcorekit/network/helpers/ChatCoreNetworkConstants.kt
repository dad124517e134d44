/*
 * Holds the chat network layer's fixed values in one singleton: HTTP header names and the values
 * sent with them, base URLs, a timeout, last-will publish defaults and an HTTP status code. Every
 * member is a compile-time constant except ENABLE_STAGING_COOKIE, a mutable flag shared by the
 * whole process.
 */
package com.zomato.chatsdk.chatcorekit.network.helpers

object ChatCoreNetworkConstants {

    const val SSL_PINNING_STATE = "ssl_pinning_state"
    const val API_KEY_NOT_PROVIDED_MSG = "SSL Pinning is enabled! Please Provide Api Key."
    const val DEFAULT_TIMEOUT = 30L
    const val SOURCE_HEADER = "source"
    const val SDK_VERSION_HEADER = "X-Unified-Support-Sdk-Version"
    const val X_APP_VERSION_CODE = "X-App-Version-Code"
    const val SDK_VERSION_VALUE = "0.67.5"
    const val SOURCE_VALUE = "android"
    const val CHAT = "CHAT"
    /**
     * Because this is a const false, any check on it is settled at build time, so turning logging
     * on means changing this line.
     */
    const val LOGGING_ENABLED = false
    /**
     * Base URLs end in a slash, which Retrofit requires when a base URL carries a path.
     */
    const val CHAT_BACKEND_URL = "https://api.chat-service.example/unified-support/api/v1/"
    const val CHAT_DEV_URL = "https://chat-backend-dev.example/unified-support/api/v1/"
    const val LAST_WILL_DEFAULT_QOS = 1 // Quality of Service 1 indicates message will be delivered at least once
    const val LAST_WILL_DEFAULT_IS_RETAINED = true // When you publish a message with the RETAINED flag set to 1, this message is stored
    const val DEFAULT_API_END_POINT = "https://api.chat-service.example/unified-support/"
    const val DEFAULT_NUGGET_API_END_POINT = "https://api.support-platform.example/unified-support/"
    const val OAUTH_API_ENDPOINT = "https://accounts.chat-service.example/"
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val X_ZOMATO_DEV_API_END_POINT = "X-Zomato-Dev-Api-Endpoint"
    const val ACCESS_TOKEN_HEADER = "access-token"
    const val PLACE_TYPE = "place-type"
    const val PLACE_ID = "place-id"
    const val CONVERSATION_ID_HEADER = "unified-support-conversation-id"
    const val X_CITY_ID = "X-City-Id"
    const val ETAG_KEY = "ETag"
    /**
     * Callers append an identifier to this prefix, so appending 42 gives chat-backend-v2=pr-42.
     */
    const val ROUTING_CONTEXT_PREFIX_VALUE = "chat-backend-v2=pr-"
    const val ROUTING_CONTEXT = "routing_context"
    const val DUMMY_BETA_APP_VERSION = 0
    const val DUMMY_APP_VERSION = 0
    const val DUMMY_VERSION_STRING = "v0"
    const val PAYLOAD_TOKEN_HEADER = "unified-support-payload-token"
    /**
     * 403 is the HTTP Forbidden status, which this name reads as a media URL that has expired.
     */
    const val HTTP_EXCEPTION_MEDIA_URL_EXPIRED = 403

    const val NUGGET_BACKEND_URL = "https://api.support-platform.example/unified-support/api/v1/"

    /**whether the staging cookie is enabled*/
    var ENABLE_STAGING_COOKIE = false
}
