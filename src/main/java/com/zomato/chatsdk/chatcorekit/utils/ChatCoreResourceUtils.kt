/*
 * Holds the chat core kit's process-wide state: the host's init interface, the init config, the
 * user's token data, the current session's ids and payload, and the MQTT init data. initCoreKit
 * has to run first, because the context, the parser, exception logging, breadcrumbs and the
 * presence check all go through the init interface and are null or do nothing without it. Session
 * setters create the ChatCoreData record on first use, while getters only read it. The presence
 * helpers combine mqttInitData with the shared MQTT client.
 */
package com.zomato.chatsdk.chatcorekit.utils

import android.content.Context
import com.google.gson.Gson
import com.zomato.chatsdk.chatcorekit.init.ChatCoreInitInterface
import com.zomato.chatsdk.chatcorekit.init.FCMNotificationCache
import com.zomato.chatsdk.chatcorekit.init.ChatSdkInitConfig
import com.zomato.chatsdk.chatcorekit.init.ChatSdkUserAuthData
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreNetworkConstants
import com.zomato.chatsdk.chatcorekit.network.response.MqttPresenceConfig
import com.zomato.mqtt.LastWillConfig
import com.zomato.mqtt.MqttSubscriber

/** The session the chat screens are on: ids, the payload token and the payload arguments. */
data class ChatCoreData(
    var conversationId: String? = null,
    var sessionId: String? = null,
    var payloadToken: String? = null,
    var payloadArgs: HashMap<*, *>? = null,
    var tenantId: String? = null
)

/** The broker and client id from pubsubconfig, and its presence settings. */
data class MqttInitData(
    val mqttClientId: String,
    val mqttServerUri: String,
    val presenceConfig: MqttPresenceConfig?
)

/**
 * The core kit's state: the host's init interface, the user's tokens, the current session and the
 * MQTT init data.
 */
object ChatCoreResourceUtils {

    /**
     * The JvmName keeps the property getter from clashing on the JVM with getChatCoreInitInterface
     * below. Only initCoreKit writes this property.
     */
    @get:JvmName("chatCoreInitInterfaceOrNull")
    var chatCoreInitInterface: ChatCoreInitInterface? = null
        private set

    /**
     * Stays null until a session setter or the payload token setter runs, since only coreData
     * creates the record.
     */
    @get:JvmName("chatCoreDataOrNull")
    var chatCoreData: ChatCoreData? = null
        private set

    /**
     * Replaced as a whole by setMqttInitData. It is null until then, which makes both presence
     * helpers return early.
     */
    @get:JvmName("mqttInitDataOrNull")
    var mqttInitData: MqttInitData? = null
        private set

    /**
     * Read only through the getters below, which give an empty string or 0 while it is null.
     */
    private var userTokenData: ChatSdkUserAuthData? = null

    var fcmTokenCacheData: FCMNotificationCache? = null

    fun getFCMTokenCacheData(): FCMNotificationCache? = fcmTokenCacheData
    private var initConfig: ChatSdkInitConfig? = null

    /**
     * Must come before anything that reads context, gsonInstance or the host callbacks. Calling it
     * again replaces the interface.
     */
    fun initCoreKit(initInterface: ChatCoreInitInterface) {
        chatCoreInitInterface = initInterface
    }

    fun saveInitConfig(config: ChatSdkInitConfig?) {
        initConfig = config
    }

    fun getChatCoreInitInterface(): ChatCoreInitInterface? = chatCoreInitInterface

    fun getChatCoreData(): ChatCoreData? = chatCoreData

    @get:JvmName("contextOrNull")
    val context: Context?
        get() = chatCoreInitInterface?.getContext()

    fun getContext(): Context? = context

    val gsonInstance: Gson?
        get() = chatCoreInitInterface?.getGsonInstance()

    /**
     * Creates the record on the first call and stores it, so each setter writes into the same
     * shared instance.
     */
    private fun coreData(): ChatCoreData = chatCoreData ?: ChatCoreData().also { chatCoreData = it }

    fun setConversationId(conversationId: String?) {
        coreData().conversationId = conversationId
    }

    fun setCurrentActivitySessionId(sessionId: String?) {
        coreData().sessionId = sessionId
    }

    fun setPayloadArgs(payloadArgs: HashMap<*, *>?) {
        coreData().payloadArgs = payloadArgs
    }

    fun setTenantId(tenantId: String?) {
        coreData().tenantId = tenantId
    }

    /**
     * Reading gives null when there is no record, while setting creates one. The setter's JvmName
     * avoids a clash with setPayloadToken.
     */
    @get:JvmName("payloadTokenOrNull")
    @set:JvmName("payloadTokenSet")
    var payloadToken: String?
        get() = chatCoreData?.payloadToken
        set(value) {
            coreData().payloadToken = value
        }

    fun setPayloadToken(token: String?) {
        payloadToken = token
    }

    @get:JvmName("accessTokenValue")
    val accessToken: String
        get() = userTokenData?.accessToken.orEmpty()

    fun getAccessToken(): String = accessToken

    /** Keeps the other token data and replaces the access token. */
    fun setAccessToken(token: String?) {
        // With a stored record, only accessToken changes. With none, a new record is built from
        // the token alone.
        userTokenData = userTokenData?.copy(accessToken = token) ?: ChatSdkUserAuthData(token)
    }

    fun saveChatSdkUserTokenData(userAuthToken: ChatSdkUserAuthData) {
        userTokenData = userAuthToken
    }

    /**
     * After this, every token getter falls back to its empty or zero value.
     */
    fun resetChatSdkUserTokenData() {
        userTokenData = null
    }

    fun getAccessTokenExpiryTime(): Long = userTokenData?.accessTokenExpiryTime ?: 0L

    fun getUserId(): String = userTokenData?.userId.orEmpty()

    fun getClientId(): Int = userTokenData?.clientId ?: 0

    fun getUserName(): String = userTokenData?.userName.orEmpty()

    fun getUserProfilePhotoURL(): String = userTokenData?.userProfilePhotoURL.orEmpty()

    /**
     * Reads initConfig, so before saveInitConfig this gives an empty namespace, and
     * isDeeplinkHandledInsideApp gives false.
     */
    fun getJumboNameSpace(): String = initConfig?.jumboNameSpace.orEmpty()

    fun isDeeplinkHandledInsideApp(): Boolean = initConfig?.isDeeplinkHandledInsideApp == true

    fun getPlaceQueryMap(): HashMap<String, String>? = chatCoreInitInterface?.getPlaceQueryMap()

    /** The routing_context header value for a preview environment, null when none is set. */
    fun getPreviewEnvHeaderValue(): String? =
        chatCoreInitInterface?.previewEnvHeaderValue?.takeIf { it.isNotBlank() }
            ?.let { ChatCoreNetworkConstants.ROUTING_CONTEXT_PREFIX_VALUE + it }

    fun logException(e: Throwable) {
        chatCoreInitInterface?.logException(e)
    }

    fun dropUIBreadCrumb(uiName: String?, uiType: String, uiEventType: String) {
        chatCoreInitInterface?.dropUIBreadCrumb(uiName, uiType, uiEventType)
    }

    fun setMqttInitData(clientId: String, serverUrl: String, presenceConfig: MqttPresenceConfig?) {
        mqttInitData = MqttInitData(clientId, serverUrl, presenceConfig)
    }

    fun getMqttInitData(): MqttInitData? = mqttInitData

    /** Whether the chat MQTT client holds subscriber's subscription to topic. */
    fun isTopicSubscribed(subscriber: MqttSubscriber, topic: String): Boolean =
        MqttClientProvider.getClient()?.isTopicSubscribed(subscriber, topic) == true

    /**
     * Builds the presence JSON: status 2 gives {"status":2}, and a null status gives {"status":0}.
     */
    private fun presencePayload(status: Int?): String = "{\"status\":${status ?: 0}}"

    /** Publishes the offline status on the presence topic when the client dies; null without one. */
    fun getPresenceStatusLastWill(): LastWillConfig? {
        val presence = mqttInitData?.presenceConfig
        val topic = presence?.topicConfig?.topic ?: return null
        // QoS falls back to the kit's default when the topic config has none, and the retain flag
        // is always the kit's default.
        return LastWillConfig(
            topic,
            presencePayload(presence.statusConfig?.offline),
            presence.topicConfig.qos ?: ChatCoreNetworkConstants.LAST_WILL_DEFAULT_QOS,
            ChatCoreNetworkConstants.LAST_WILL_DEFAULT_IS_RETAINED
        )
    }

    /**
     * Publishes the online or offline status on the presence topic, only while the client is
     * connected and the host has presence enabled.
     */
    fun publishMqttPresenceMessageIfConnected(isOnline: Boolean) {
        val presence = mqttInitData?.presenceConfig ?: return
        val topic = presence.topicConfig?.topic ?: return
        val client = MqttClientProvider.getClient() ?: return
        // Checked after the lookups above, so with presence disabled or the client disconnected
        // nothing is published and no error is raised.
        if (chatCoreInitInterface?.isPresenceConfigEnabled() != true || !client.isConnected()) return
        // A missing online or offline value sends status 0 through presencePayload.
        val status = if (isOnline) presence.statusConfig?.online else presence.statusConfig?.offline
        client.publish(listOf(topic), presencePayload(status))
    }
}
