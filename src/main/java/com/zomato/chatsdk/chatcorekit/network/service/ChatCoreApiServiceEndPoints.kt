/*
 * Builds the relative server paths for the chat API from one mutable prefix string plus an omni
 * ticketing flag. Callers set prefix, and the flag through setOmniTicketingConfig, before making
 * calls. Computed paths re-run getUrlWithPrefix or withBuilderPrefix on every read, so they
 * reflect the latest prefix, while const paths stay fixed. ChatCoreApiService reads these getters
 * as its default @Url values.
 */
package com.zomato.chatsdk.chatcorekit.network.service

import com.zomato.chatsdk.chatcorekit.utils.isChatPlatformBotBuilderType
import com.zomato.chatsdk.chatcorekit.utils.isChatPlatformMessagingType
import com.zomato.chatsdk.chatcorekit.utils.isChatPlatformSupportType

object ChatCoreApiServiceEndPoints {
    /**
     * Platform type values: getUrlWithPrefix treats builder like an empty prefix, while any other
     * non-empty value is put in front of the path.
     */
    const val CHAT_PLATFORM_TYPE_BOT_BUILDER: String = "builder"
    const val CHAT_PLATFORM_TYPE_SUPPORT: String = "support"
    const val CHAT_PLATFORM_TYPE_MESSAGING: String = "messaging"
    const val CHAT_PLATFORM_TYPE_TICKET: String = "ticketing"
    const val CHAT_PLATFORM_TYPE_AI_BOT: String = "aibot"
    const val SYNC_FCM_TOKEN: String = "user/users/push/add-token"
    const val ADD_FIREBASE_TOKEN = "user/push/add-token"
    const val OMNI_TICKETING_FLOW: String = "omniTicketingFlow"
    const val FLOW_TYPE: String = "flowType"
    /** Set from the payload when a chat, callback or listing screen opens. */
    @set:JvmName("omniTicketingConfigSet")
    var omniTicketingConfig: Boolean = false

    fun isOmniTicketingFlow(): Boolean {
        return omniTicketingConfig
    }

    /**
     * Shared by every prefixed getter and used as the default argument of getUrlWithPrefix. An
     * empty string adds nothing to paths.
     */
    var prefix: String = ""

    // Prepends "builder/" to the path unless no prefix is set
    private fun withBuilderPrefix(path: String): String {
        // With prefix "" the path user/getOrCreateIssue is returned as is. With any non-empty
        // prefix, even support, it becomes builder/user/getOrCreateIssue.
        return if (prefix == "") path else arrayOf("builder", path).joinToString("/")
    }

    val GET_CREATE_SESSION: String
        get() {
            // Branches are tried in order, so an enabled omni ticketing flag picks the issue path
            // whatever the prefix. For example, prefix messaging with the flag on gives
            // messaging/user/users/getOrCreateIssue.
            return if (isChatPlatformSupportType(prefix) || isOmniTicketingFlow()) {
                getUrlWithPrefix("user/users/getOrCreateIssue")
            } else if(isChatPlatformMessagingType(prefix)) {
                getUrlWithPrefix("user/users/getOrCreateMessagingConversation")
            } else if (isChatPlatformBotBuilderType(prefix)) {
                withBuilderPrefix("user/getOrCreateIssue")
            } else {
                getUrlWithPrefix("user/users/getOrCreateSession")
            }
        }


    /**
     * With prefix support, user/users/sendMessage becomes support/user/users/sendMessage. With ""
     * or builder it stays user/users/sendMessage. Passing prefix explicitly builds a path for
     * another platform type without touching the shared field.
     */
    fun getUrlWithPrefix(url: String, prefix: String = this.prefix): String {
        val arrayOfValidPrefixesNoBuilder = listOf("", CHAT_PLATFORM_TYPE_BOT_BUILDER)

        // These urls don't need any prefix or '/'
        return if(prefix in arrayOfValidPrefixesNoBuilder) url else arrayOf(prefix, url).joinToString("/")
    }

    val GET_USER_MESSAGE: String
        get() {
            // Only the exact builder prefix takes the builder/user/messages form. Any other value,
            // such as ticketing, gives ticketing/user/users/messages.
            return if (prefix == CHAT_PLATFORM_TYPE_BOT_BUILDER) {
                withBuilderPrefix("user/messages")
            } else {
                getUrlWithPrefix("user/users/messages")
            }
        }
    val GET_USER_POLL_MESSAGE: String
        get() {
            return if (prefix == CHAT_PLATFORM_TYPE_BOT_BUILDER) {
                withBuilderPrefix("user/pollmessages")
            } else {
                getUrlWithPrefix("user/users/pollmessages")
            }
        }
    val SEND_MESSAGE: String
        get() = getUrlWithPrefix("user/users/sendMessage")
    val SEND_MESSAGES: String
        get() = getUrlWithPrefix("user/users/sendMessages")
    /**
     * The const entries in this object are fixed paths that never take a prefix.
     */
    const val SUPPORT_HUB: String = "builder/user/get-user-page"
    val FETCH_PAGE: String
        get() = getUrlWithPrefix("user/bot/fetch-page")
    val POST_CANCEL_CALLBACK: String
        get() = getUrlWithPrefix("user/users/callback/closeRequest")
    val POST_REQUEST_CALL_AGAIN: String
        get() = getUrlWithPrefix("user/users/callback/requestCallAgain")
    val GET_CREATE_CALLBACK: String
        get() = getUrlWithPrefix("user/users/callback/getOrCreateConversation")
    val GET_APP_CONFIG: String
        get() = getUrlWithPrefix("user/appConfigV2")
    val GET_PUB_SUB_CONFIG: String
        get() = getUrlWithPrefix("user/pubsubconfig")
    val GET_PAYLOAD_TOKEN: String
        get() = getUrlWithPrefix("user/users/getPayloadToken")
    val DEFERRED_APP_CONFIG: String
        get() = getUrlWithPrefix("user/users/deferredAppConfig")
    val GET_READ_RECEIPT: String
        get() = getUrlWithPrefix("user/users/receipts")
    const val GENERIC_CSAT_FORM: String = "user/feedback-service/form"
    const val GENERIC_SUBMIT_CSAT: String = "user/feedback-service/submit"
    val SEND_MULTIMEDIA_MESSAGE: String
        get() = getUrlWithPrefix("user/users/sendMultimediaMessage")
    /**
     * These two paths carry their platform segment literally instead of through prefix.
     */
    const val SEND_NEW_BOT_FLOW_MULTIMEDIA_MESSAGE: String = "builder/user/bot"
    const val SEND_NEW_BOT_FLOW_MULTIMEDIA_MESSAGE_TICKETING: String = "ticketing/user/users/bot"
    val SEND_EMAIL_MESSAGE: String
        get() = getUrlWithPrefix("user/users/sendEmailMessage")
    val SEND_EVENT_RECEIPT: String
        get() = getUrlWithPrefix("user/users/event-receipts")
    val POST_RAISE_NEW_TICKET: String
        get() = getUrlWithPrefix("user/users/raiseTicket")
    val POST_BOT: String
        get() = getUrlWithPrefix("user/bot")
    val GET_NEW_TICKET_FORM: String
        get() = getUrlWithPrefix("user/users/form")
    val GET_LOCATION_IMAGE: String
        get() = getUrlWithPrefix("user/users/location")

    val USER_CSAT_FORM: String
        get() = getUrlWithPrefix("user/users/csatForm")
    val USER_SUBMIT_CSAT: String
        get() = getUrlWithPrefix("user/users/csat")
    val GET_MEDIA_URL: String
        get() = getUrlWithPrefix("user/media/getUrl")
    val COMPLETE_UPLOAD: String
        get() = getUrlWithPrefix("user/media/completeUpload")
    val INITIATE_UPLOAD: String
        get() = getUrlWithPrefix("user/media/initiateUpload")
    val UPLOAD_PART: String
        get() = getUrlWithPrefix("user/media/uploadPart")
    const val GET_PARTICIPANT_INFO: String = "alpha/group/participants"
    /**
     * Unprefixed, whereas getUnreadMessageCount takes its url from the caller.
     */
    const val GET_UNREAD_MESSAGE_COUNT: String = "user/users/unreadMessageCount"


    /**
     * Writes the same field as the property setter. That setter is renamed omniTicketingConfigSet
     * on the JVM so the two don't compile to the same setOmniTicketingConfig(boolean) signature.
     */
    fun setOmniTicketingConfig(enabled: Boolean) {
        omniTicketingConfig = enabled
    }
}
