/*
 * Routes an incoming deep link to the matching chat screen or system action, then finishes without
 * showing any UI. onCreate reads the link from the intent data or the "uri" extra and stores it in
 * preferences. It classifies the link with getDeeplinkType and builds the target intent from query
 * parameters, using the companion's extract helpers. Conversation-type links go through
 * openConversation, which pulls the order id, opened source and message texts from the same link.
 * A flag records whether any branch launched something, and links that launched nothing are logged
 * before finish.
 */
package com.zomato.chatsdk.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zomato.chatsdk.activities.ChatSDKDeepLinkRouter.Companion.DeeplinkType
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.tracking.UI_EVENT_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.UI_TYPE
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.queriesToHashMap
import com.zomato.chatsdk.chatsdk.BaseChatActivity
import com.zomato.chatsdk.init.ChatSdk.createChatSDKIntent
import com.zomato.commons.helpers.BasePreferencesManager
import java.io.Serializable
import java.util.HashMap

/**
 * This is a purely utility class to route the Deeplink to corresponding activity/ action
 * It does not show any UI of its own
 */
class ChatSDKDeepLinkRouter : BaseChatActivity() {

    /**
     * An empty string means no link was supplied. onCreate keeps this value when neither the
     * intent data nor the "uri" extra is present, and then skips routing entirely.
     */
    private var deepLinkUri = ""
    /**
     * Optional conversation passed as a serializable extra. The fallback branch uses it, and
     * openConversation hands it on to createChatSDKIntent.
     */
    private var conversationResponse: ConversationResponse? = null
    /**
     * Set by each branch that starts an activity. It stays false otherwise, so the link is logged
     * as not executed.
     */
    private var deepLinkHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intent data takes precedence over the "uri" extra, so a link supplied both ways is
        // routed by its data Uri.
        this.deepLinkUri = intent.data?.toString() ?: intent.getStringExtra(URI) ?: deepLinkUri

        conversationResponse = intent.getSerializableExtra(CONVERSATION) as? ConversationResponse

        if (deepLinkUri.isNotEmpty()) {
            // The link is stored before routing, so links that end up unhandled are recorded too.
            BasePreferencesManager.putString("chat_last_tapped_deeplink", deepLinkUri)
            // Example: host unified-support, path /feedback and query id=7&fid=3 is classed
            // FEEDBACK. It opens FeedbackActivity with conversation id "7" and feedback id "3".
            when (getDeeplinkType(deepLinkUri)) {
                DeeplinkType.CONVERSATION -> {
                    openConversation(
                        conversationId = extractIdFromDeepLink(deepLinkUri),
                        payloadVars = extractPayloadVarsFromDeepLink(deepLinkUri)
                    )
                    deepLinkHandled = true
                }
                DeeplinkType.FEEDBACK -> {
                    val conversationId = extractIdFromDeepLink(deepLinkUri)
                    val feedbackId = extractFeedbackIdFromDeepLink(deepLinkUri)

                    val intent = Intent(this, FeedbackActivity::class.java)
                    // Feedback and rating view data go as explicit nulls, so FeedbackActivity
                    // receives only the ids parsed from the link.
                    intent.putExtra("feedback", null as Serializable?)
                    intent.putExtra("feedbackRatingViewData", null as Serializable?)
                    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId)
                    intent.putExtra("feedbackId", feedbackId)
                    startActivity(intent)

                    deepLinkHandled = true
                }
                DeeplinkType.CALLBACK -> {
                    val intent = CallbackActivity.createChatSDKCallBackIntent(
                        this,
                        extractPayloadVarsFromDeepLink(deepLinkUri),
                        conversationId = extractIdFromDeepLink(deepLinkUri),
                        openedSource = extractOpenedSourceFromDeepLink(deepLinkUri)
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    startActivity(intent)
                    deepLinkHandled = true
                }
                DeeplinkType.CREATE_TICKET -> {
                    val payloadVars = extractPayloadVarsFromDeepLink(deepLinkUri)
                    // This reads the bundle from the launching intent, because the local val
                    // intent declared below is not yet in scope here.
                    val createTicketRequest = intent.getBundleExtra(PAYLOAD_BUNDLE)
                    val intent = NewTicketActivity.createNewTicketIntent(
                        context = this,
                        payloadVars = payloadVars,
                        openedSource = extractOpenedSourceFromDeepLink(deepLinkUri),
                        createRequest = createTicketRequest
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    deepLinkHandled = true
                }
                DeeplinkType.SUPPORT_HUB -> {
                    val payloadVars = extractPayloadVarsFromDeepLink(deepLinkUri)
                    val intent = Intent(this, ChatGenericListingActivity::class.java)
                    intent.putExtra("genericListingPayloadVars",
                        payloadVars)
                    intent.putExtra("genericListingActionItemData", null as Serializable?)
                    // clearing top clears all activities above the back stack after which it starts the activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    deepLinkHandled = true
                }
                // Builder links open a conversation exactly as CONVERSATION links do.
                DeeplinkType.BOT_BUILDER -> {
                   openConversation(
                       conversationId = extractIdFromDeepLink(deepLinkUri),
                       payloadVars = extractPayloadVarsFromDeepLink(deepLinkUri)
                   )
                    deepLinkHandled = true
                }
                DeeplinkType.TELEPHONE -> {
                    // The dial intent gets the raw tel: link, and a failure to start it is logged
                    // and swallowed. Neither this branch nor EMAIL sets deepLinkHandled.
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(deepLinkUri)
                        startActivity(intent)
                    } catch (ex: Exception) {
                        ZChatSDKLogger.logAndPrintException(ex)
                    }
                }
                DeeplinkType.EMAIL -> {
                    try {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse(deepLinkUri)
                        // Wrapped in a chooser so the user picks the mail app; any exception from
                        // starting it is logged.
                        startActivity(Intent.createChooser(intent, "Send email using..."))
                    } catch (ex: Exception) {
                        ZChatSDKLogger.logAndPrintException(ex)
                    }
                }
                else -> {
                    // GROUP and UNKNOWN links land here. They open a conversation only when a
                    // ConversationResponse extra was supplied, using its id rather than one from
                    // the link.
                    val payloadVars = extractPayloadVarsFromDeepLink(deepLinkUri)

                    conversationResponse?.let {
                        openConversation(conversationId = it.conversationId, payloadVars = payloadVars)
                        deepLinkHandled = true
                    }
                }
            }
        }

        // Reached for an empty link, for tel and mailto links, and for GROUP or UNKNOWN links
        // without a conversation extra.
        if (!deepLinkHandled) {
            ZChatSDKLogger.trackJumboLogs("DEEPLINK_NOT_EXECUTED", extra1 = deepLinkUri)
        }

        ZChatSDKLogger.dropUIBreadCrumb(this.deepLinkUri, UI_TYPE.DEEPLINK, UI_EVENT_TYPE.RECEIVED)
        // Finishing unconditionally keeps this router off the back stack, while any activity it
        // started remains.
        finish()
    }

    /**
     * Builds the chat intent from the given id and vars plus values re-parsed from deepLinkUri:
     * order id (or tab_id), opened source, sendText and inputText. CLEAR_TOP brings an existing
     * instance of the target forward by closing activities above it.
     */
    private fun openConversation(conversationId: String?, payloadVars: HashMap<String, String>?) {
        val openedSource = extractOpenedSourceFromDeepLink(deepLinkUri)
        val intent = createChatSDKIntent(
            conversationID = conversationId,
            conversationContext = extractOrderIdFromDeeplink(deepLinkUri),
            conversation = conversationResponse,
            payloadVars = payloadVars,
            openChatSource = openedSource,
            sendMessageText = extractSendMessageTextFromDeepLink(deepLinkUri),
            inputMessageText = extractInputMessageTextFromDeepLink(deepLinkUri)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    companion object {
        const val URI = "uri"
        const val CHAT_HOST = "chat"
        const val Z_CHAT_HOST = "zchat"

        const val URL = "url"
        const val PAYLOAD_BUNDLE = "payload_bundle"
        const val CLIENT_IDENTIFIER = "client_identifier"
        const val CONVERSATION = "conversation"
        const val CHAT_DEEPLINK_HOST = "unified-support"

        private fun extractUrlFromDeeplink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("url")
        /**
         * Each extractor reads one named query parameter and returns null when it is absent.
         */
        fun extractIdFromDeepLink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("id")
        fun extractFeedbackIdFromDeepLink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("fid")
        fun extractOpenedSourceFromDeepLink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("openedSource")
        fun extractSendMessageTextFromDeepLink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("sendText")
        fun extractInputMessageTextFromDeepLink(uri: String): String? = Uri.parse(uri)?.getQueryParameter("inputText")

        /**
         * An absent or empty orderId falls back to tab_id. For example, "?orderId=&tab_id=5"
         * yields "5", while "?orderId=9&tab_id=5" yields "9".
         */
        fun extractOrderIdFromDeeplink(uri: String): String? {
            val parsedUri = Uri.parse(uri)
            val orderId = parsedUri?.getQueryParameter("orderId")
            return if (orderId.isNullOrEmpty()) parsedUri?.getQueryParameter("tab_id") else orderId
        }

        /**
         * The whole query is turned into a map by queriesToHashMap. Several branches in onCreate
         * pass this map on as payload vars.
         */
        fun extractPayloadVarsFromDeepLink(uri: String): HashMap<String, String>? = Uri.parse(uri)?.queriesToHashMap()

        /**
         * Matches only the unified-support host. Links with the chat or zchat host are routed as
         * CONVERSATION, yet return false here.
         */
        fun isChatSdkDeeplink(uri: String): Boolean {
            val parsedUri = Uri.parse(uri)
            return parsedUri?.host == CHAT_DEEPLINK_HOST
        }

        /**
         * Scheme checks come first, so a tel: or mailto: link is never classified by host. Chat
         * and zchat hosts map to CONVERSATION whatever their path. Unified-support links are
         * classified by their first path segment only, so /callback/x is CALLBACK. A missing or
         * unlisted segment gives UNKNOWN.
         */
        fun getDeeplinkType(uri: String): DeeplinkType {
            val parsedUri = Uri.parse(uri)
            return when {
                parsedUri.scheme == "tel" -> DeeplinkType.TELEPHONE
                parsedUri.scheme == "mailto" -> DeeplinkType.EMAIL
                parsedUri.host == CHAT_HOST || parsedUri.host == Z_CHAT_HOST -> DeeplinkType.CONVERSATION
                parsedUri.host == CHAT_DEEPLINK_HOST -> {
                    val pathSegments = parsedUri.pathSegments
                    if (pathSegments != null && pathSegments.size > 0) {
                        when {
                            pathSegments[0] == "room" -> DeeplinkType.GROUP
                            pathSegments[0] == "conversation" -> DeeplinkType.CONVERSATION
                            pathSegments[0] == "feedback" -> DeeplinkType.FEEDBACK
                            pathSegments[0] == "callback" -> DeeplinkType.CALLBACK
                            pathSegments[0] == "raise-ticket" -> DeeplinkType.CREATE_TICKET
                            pathSegments[0] == "supportHub" -> DeeplinkType.SUPPORT_HUB
                            pathSegments[0] == "builder" -> DeeplinkType.BOT_BUILDER
                            else -> DeeplinkType.UNKNOWN
                        }
                    } else {
                        DeeplinkType.UNKNOWN
                    }
                }
                else -> DeeplinkType.UNKNOWN
            }
        }

        /**
         * getDeeplinkType produces GROUP for room paths, but onCreate has no dedicated branch for
         * it, so it goes through the same fallback as UNKNOWN.
         */
        enum class DeeplinkType {
            UNKNOWN, GROUP, CONVERSATION, FEEDBACK, CALLBACK, CREATE_TICKET, SUPPORT_HUB, BOT_BUILDER, TELEPHONE, EMAIL
        }
    }
}
