/*
 * Defines the key names chat events are logged under, the screen kinds and lifecycle steps a
 * breadcrumb can record, and the optional details of one chat event. ChatJumboEventMetadata.toMap
 * turns the details that are set into a string map under fixed key names. It then adds the
 * caller's extra entries last, so an extra entry wins over a detail with the same key.
 */
package com.zomato.chatsdk.chatcorekit.tracking

/** The column names of the chat event tables, as the table builders write them. */
enum class BuilderConstants(val ename: String) {
    /**
     * ename holds the key text, which differs from the constant's own name; for example,
     * EVENT_NAME_KEY carries "event_name".
     */
    EVENT_NAME_KEY("event_name"),
    HOST_ID_KEY("host_id"),
    CLIENT_KEY("client"),
    CLIENT_ID_KEY("client_id"),
    CHANNEL_ID_KEY("channel_id"),
    BUSINESS_ID_KEY("business_id"),
    TICKET_ID_KEY("ticket_id"),
    CONVERSATION_ID_KEY("conversation_id"),
    CHAT_SESSION_ID_KEY("chat_session_id"),
    TRACE_ID_KEY("trace_id"),
    SDK_VERSION_KEY("sdk_version"),
    APP_VERSION_KEY("app_version"),
    HTTP_CODE_KEY("http_code"),
    ERROR_MESSAGE_KEY("error_message"),
    METADATA_KEY("metadata"),
    URL("url"),
    MESSAGE_ID("message_id"),
    INTERNAL_MESSAGE_ID("internal_message_id"),
    FORM_DATA("form_data"),
    JOURNEY_ID("journey_id"),
    COMPONENT_ID("component_id"),
    COMPONENT_TYPE("component_type"),
    PAGE_ID("page_id"),
    PREVIOUS_PAGE_ID("previous_page_id"),
    JOURNEY_VARIABLE_ID("journey_variable_id"),
    PREVIOUS_JOURNEY_VARIABLE_ID("previous_journey_variable_id"),
    PREVIOUS_INTERNAL_MESSAGE_ID("previous_internal_message_id"),
    CUSTOM_REPLY_BOX_ENABLED("custom_reply_box_enabled")
}

/** What kind of screen part a breadcrumb is about. */
enum class UI_TYPE { ACTIVITY, FRAGMENT, DEEPLINK }

/** The lifecycle step or action a breadcrumb records. */
enum class UI_EVENT_TYPE { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED, ATTACHED, DETACHED, RECEIVED, TRIGGERED }

/** Optional details of one chat event; toMap keeps the ones that are set. */
data class ChatJumboEventMetadata(
    val conversationName: String? = null,
    val extra1: String? = null,
    val extra2: String? = null,
    val extra3: String? = null,
    val latency: String? = null,
    val akamaiReqId: String? = null,
    val mqttClientId: String? = null,
    val isNetworkAvailable: String? = null,
    val savedMessageId: String? = null,
    val internalMessageId: String? = null,
    val fcmNotificationsEnabled: String? = null,
    val isSynced: String? = null
) {
    fun toMap(extra: Map<String, String>? = null): HashMap<String, String> = HashMap<String, String>().apply {
        // Each detail maps to a fixed key, and a null value is skipped rather than put as an empty
        // string, so an unset detail leaves no key at all.
        listOf(
            "conversation_name" to conversationName, "var1" to extra1, "var2" to extra2, "var3" to extra3,
            "latency" to latency, "akamai_req_id" to akamaiReqId, "mqtt_client_id" to mqttClientId,
            "is_network_available" to isNetworkAvailable, "saved_message_id" to savedMessageId,
            ZChatSDKLogger.EVENT_META_INTERNAL_MESSAGE_ID to internalMessageId,
            "fcm_notifications_enabled" to fcmNotificationsEnabled, "is_synced" to isSynced
        ).forEach { (key, value) -> if (value != null) put(key, value) }
        // Put after the details, so an extra key that matches one replaces it. For example, extra1
        // = "a" and extra = {"var1": "b"} give {"var1": "b"}.
        extra?.let { putAll(it) }
    }
}
