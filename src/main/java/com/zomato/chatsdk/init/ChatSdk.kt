/*
 * ChatSdk is a process-wide singleton that stores the host Application, the init config and a
 * ChatCommunicator, and starts every dependent kit from them. initialize must run first: it
 * assigns those fields, then starts Jumbo, ZMediaKit, the core kit, preferences and networking,
 * ChatUiKit, ZMqtt and ZImageLoader in that order, and finally saves the config. The callback
 * objects handed to those kits read ChatSdk and ChatSdkConfig each time they are called, not when
 * they are built, so later config changes reach them. createChatSDKIntent packs conversation
 * arguments into an Intent for the main chat activity, and resetChatSdk drops user token data and
 * the MQTT client while keeping the SDK initialized.
 */
package com.zomato.chatsdk.init

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Pair
import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.chatcorekit.init.ChatCoreInitInterface
import com.zomato.chatsdk.chatcorekit.init.ChatSdkAccessTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkErrorStates
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchAccessAndPayloadTokensData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchPayloadTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkInitConfig
import com.zomato.chatsdk.chatcorekit.init.JumboAppCommunicatorImpl
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.deserializers.ChatActionJsonDeserializer
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoroutineRateLimiter
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatNetworkPreferences
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.getAppVersionCode
import com.zomato.chatsdk.chatsdk.ChatActionHandler
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkMessageHelper
import com.zomato.chatsdk.chatuikit.data.colorData.ChatColorData
import com.zomato.chatsdk.chatuikit.data.textsize.ChatTextSizeData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.init.providers.ChatUiKitBridgeProvider
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.chatsdk.utils.helpers.handleDeeplink
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.NetworkConfig
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.utils.AdapterFactoryTypes
import com.zomato.commons.network.utils.NetworkUtils
import com.zomato.mqtt.init.ZMqtt
import com.zomato.mqtt.init.ZMqttGlobalCommunicator
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getAlphaColorFromColorData
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.zimageloader.EventListener
import com.zomato.zimageloader.ZImageLoader
import java.io.Serializable
import java.lang.reflect.Type

object ChatSdk {

    /**
     * Null until initialize assigns it; initialize later passes this same value to saveInitConfig.
     */
    internal var initConfig: ChatSdkInitConfig? = null
    /**
     * The anonymous communicator built in initialize, exposed read-only through sdkInitInterface;
     * before initialize every ?. caller gets null or its own fallback.
     */
    private var initCommunicator: ChatCommunicator? = null
    /**
     * Null before initialize; applicationContext, getApplicationContext, context and
     * displayMetrics all read this one field.
     */
    private var application: Application? = null
    /**
     * Public and mutable; nothing in this object reads or writes it.
     */
    var activeConversationId: String? = null

    val applicationContext: Application?
        get() = application

    /**
     * The property above already compiles to a JVM getter named getApplicationContext, so this
     * function needs a different JVM name to avoid a signature clash; both return the same field.
     */
    @JvmName("applicationContextOrNull")
    fun getApplicationContext(): Application? = application
    val context: Context?
        get() = application

    /**
     * Built on the first read of gsonInstance; Kotlin's default lazy is synchronized, so
     * concurrent first readers share one Gson.
     */
    private val gsonLazy = lazy { createGson() }
    private fun createGson(): Gson = BaseGsonParser.getGson(AdapterFactoryTypes.APP, "CHAT")
    /**
     * Null before initialize, because context is null then.
     */
    val displayMetrics: DisplayMetrics? get() = context?.resources?.displayMetrics

    val gsonInstance: Gson get() = gsonLazy.value

    val sdkInitInterface: ChatCommunicator? get() = initCommunicator

    /**
     * Only user token data and the MQTT client are cleared; application, initConfig and the
     * communicator stay set, so the kits need no second initialize.
     */
    fun resetChatSdk() {
        ChatCoreResourceUtils.resetChatSdkUserTokenData()
        MqttClientProvider.clearMqttClient()
    }

    /**
     * The order of steps matters: fields are assigned before any kit starts so that callbacks
     * fired during kit setup can already read ChatSdk, and saveInitConfig runs last.
     */
    fun initialize(
        applicationContext: Application,
        initInterface: ChatSDKInitCommunicator,
        initConfig: ChatSdkInitConfig
    ) {
        // The local name shadows the sdkInitInterface property. Dark mode, refresh token, text
        // appearance, business context, access token data and deeplinks are forwarded to
        // initInterface; the other members return fixed values.
        val sdkInitInterface = object : ChatCommunicator {
            // Because this when is an expression over the enum, it must stay exhaustive, so adding
            // a ChatSdkErrorStates value will not compile until a string is mapped here.
            override fun getErrorStringFromParentApp(type: ChatSdkErrorStates): Int {
                return when (type) {
                    ChatSdkErrorStates.FORBIDDEN_PAGE -> R.string.chat_sdk_forbidden_page_text
                    ChatSdkErrorStates.RETRY_EXCEEDED -> R.string.chat_sdk_retry_exceeded_text
                    ChatSdkErrorStates.NO_INTERNET_STATE -> R.string.chat_sdk_no_internet_retry_text
                    ChatSdkErrorStates.SOMETHING_WENT_WRONG -> R.string.chat_sdk_retry_text
                    ChatSdkErrorStates.OS_DOWNTIME -> R.string.chat_sdk_os_downtime_error
                }
            }

            // Two groups: forbidden and retry-exceeded share one drawable, and the other three
            // states share the no-internet drawable.
            override fun getDrawableFromParentApp(type: ChatSdkErrorStates): Int {
                return when (type) {
                    ChatSdkErrorStates.FORBIDDEN_PAGE,
                    ChatSdkErrorStates.RETRY_EXCEEDED -> R.drawable.ncv_something_went_wrong

                    ChatSdkErrorStates.NO_INTERNET_STATE,
                    ChatSdkErrorStates.SOMETHING_WENT_WRONG,
                    ChatSdkErrorStates.OS_DOWNTIME -> R.drawable.no_internet_error_state
                }
            }

            // Read on every access, so a change in the host's setting is seen without
            // re-initializing.
            override val isDarkModeEnabled: Boolean
                get() = initInterface.isDarkModeEnabled

            override val apiServer: String
                get() = "https://api.support-platform.example/unified-support/api/v1/"

            // An empty string stands in when the version code is unavailable.
            override val appVersion: String
                get() = getAppVersionCode() ?: ""

            override val networkClientId: String
                get() = ""

            // The version code is parsed as an integer: "1234" gives 1234, a null code becomes "0"
            // and gives 0, and a non-numeric code such as "1.2" throws NumberFormatException and
            // also gives 0.
            override val networkAppVersion
                get() = try {
                    (getAppVersionCode() ?: "0").toInt()
                } catch (_: NumberFormatException) {
                    0
                }

            override val appUserID get() = ChatCoreResourceUtils.getUserId()

            // A new empty map is returned on each access, so entries a caller adds are not kept.
            override val placeQueryMap: HashMap<String, String>
                get() {
                    return HashMap<String, String>()
                }

            override suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String? {
                return initInterface.getRefreshToken(payloadArgs)
            }

            override fun getTextAppearance(
                fontWeight: Int
            ): Int? {
                return initInterface.getTextAppearance(fontWeight)
            }

            override fun getBusinessContext(payloadArgs: HashMap<String, String>?): BusinessContext {
                return initInterface.getBusinessContext(payloadArgs)
            }

            override suspend fun getAccessTokenData(payloadArgs: HashMap<String, String>?): ChatSdkAccessTokenData {
                return initInterface.getAccessTokenData(payloadArgs)
            }

            // A status of 200 and a null payload are returned without calling initInterface;
            // fetchPayloadToken and refreshSdkToken below do the same.
            override suspend fun fetchAccessToken(): ChatSdkFetchTokenData {
                return ChatSdkFetchTokenData(200, null)
            }

            // Staging stays off here, and the cookie name and value below are empty strings.
            override val isStagingServerEnabled: Boolean
                get() = false

            override fun stagingServerCookieName(): String {
                return ""
            }

            override fun stagingServerCookieValue(): String {
                return ""
            }

            override val zDEVAuth: Pair<String, String>?
                get() = null

            override suspend fun fetchPayloadToken(
                payloadArgs: Serializable?,
                payloadBundle: Bundle?
            ): ChatSdkFetchPayloadTokenData {
                return ChatSdkFetchPayloadTokenData(200, null)
            }

            override fun triggerDeeplinkInApp(context: Context, url: String?, bundle: Bundle?) {
                initInterface.triggerDeeplinkInApp(context, url, bundle)
            }

            override suspend fun refreshSdkToken(): ChatSdkFetchTokenData {
                return ChatSdkFetchTokenData(200, null)
            }

            // A default-constructed result is returned; the core callback's
            // getRefreshAccessAndPayloadTokens passes it straight through.
            override suspend fun fetchAccessAndPayloadTokens(payloadArgs: Serializable?): ChatSdkFetchAccessAndPayloadTokensData {
                return ChatSdkFetchAccessAndPayloadTokensData()
            }

            override val isInternalAppBuild: Boolean
                get() = false

            // Returns true for every call.
            override fun shouldTriggerWebViewFallback(): Boolean {
                return true
            }
        }

        // These three assignments come first because the kit initializers below get callbacks that
        // read application, initConfig and sdkInitInterface.
        this.application = applicationContext
        this.initConfig = initConfig
        initCommunicator = sdkInitInterface

        // Jumbo is set up before ChatUiKit, whose bridge sends events through Jumbo.
        Jumbo.initialize(JumboAppCommunicatorImpl)

        // application was just assigned, so this block runs. ZMediaKitCommunicatorImpl is passed
        // only when ZMediaKit reports no communicator yet, and null is passed otherwise.
        application?.let {
            ZMediaKit.initialize(
                it, if (!ZMediaKit.isCommunicatorInitialised) {
                    ZMediaKitCommunicatorImpl
                } else {
                    null
                }
            )
        }

        // Inside apply, initCoreKit and saveInitConfig resolve on ChatCoreResourceUtils.
        ChatCoreResourceUtils.apply {

            // Most members return fixed values or read ChatSdk, ChatSdkConfig or
            // ChatCoreResourceUtils at call time.
            val coreCallback = object : ChatCoreInitInterface {

                // The communicator built above returns "", so this is "" both before and after
                // initialize.
                override val networkClientId: String?
                    get() = ChatSdk.sdkInitInterface?.networkClientId ?: ""

                override val apiServer: String?
                    get() = null

                override val apiKey: String?
                    get() = null

                // A fixed string literal reported as the SDK version.
                override val sdkVersion: String?
                    get() = "0.67.5"

                override val appVersion: String
                    get() = getAppVersionCode() ?: ""

                // Fixed at 0 here, unlike the communicator's networkAppVersion, which parses the
                // real version code.
                override val networkAppVersion: Int
                    get() = 0

                override val previewEnvHeaderValue: String?
                    get() = null

                override val zDEVAuth: Pair<String, String>?
                    get() = null

                override val isStagingServerEnabled: Boolean
                    get() = false

                override fun stagingServerCookieName(): String {
                    return ""
                }

                override fun stagingServerCookieValue(): String {
                    return ""
                }

                // This reads back from ChatCoreResourceUtils, the same object this callback is
                // being registered with.
                override fun getUserId(): String {
                    return ChatCoreResourceUtils.getUserId()
                }

                override val sSLPinningState: Boolean
                    get() = false

                override val userPhotoURL: String
                    get() = ChatCoreResourceUtils.getUserProfilePhotoURL()

                override val userName: String
                    get() = ChatCoreResourceUtils.getUserName()

                override fun getContext(): Context? = ChatSdk.context

                override fun getDisplayMetrics(): DisplayMetrics? {
                    return ChatSdk.displayMetrics
                }

                override fun getGsonInstance(): Gson {
                    return ChatSdk.gsonInstance
                }

                override fun handleClickAction(context: Context?, actionItemData: ActionItemData?) {
                    ChatActionHandler.handleAction(context, actionItemData)
                }

                // The communicator object above does not override logException, so the call goes
                // to ChatCommunicator's default body; dropUIBreadCrumb below works the same way.
                override fun logException(e: Throwable) {
                    initCommunicator?.logException(e)
                }

                override fun dropUIBreadCrumb(
                    uiName: String?,
                    uiType: String,
                    uiEventType: String
                ) {
                    ChatSdk.sdkInitInterface?.dropUIBreadCrumb(uiName, uiType, uiEventType)
                }

                override fun getPlaceQueryMap(): HashMap<String, String> {
                    return HashMap()
                }

                // Gives "" both when the SDK has no communicator and when the host returns a null
                // token.
                override suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String {
                    return ChatSdk.sdkInitInterface?.getRefreshToken(payloadArgs) ?: ""
                }

                override suspend fun getRefreshAccessAndPayloadTokens(payloadArgs: Serializable?): ChatSdkFetchAccessAndPayloadTokensData? {
                    return ChatSdk.sdkInitInterface?.fetchAccessAndPayloadTokens(payloadArgs)
                }

                // Hands the kit the shared limiter from ChatSdkConfig, which may be null.
                override fun getChatCoroutineLimiterInstance(): ChatCoroutineRateLimiter? {
                    return ChatSdkConfig.rateLimiter
                }

                // Returns null, unlike the communicator's refreshSdkToken, which returns a 200
                // result.
                override suspend fun refreshSdkToken(): ChatSdkFetchTokenData? {
                    return null
                }

                override fun updateChatWindowOnMQTTDisconnect(): Boolean {
                    return ChatSdkConfig.updateChatWindowOnDisconnect
                }

                override val clientId: Int
                    get() = ChatCoreResourceUtils.getClientId()

                // True only when presenceConfig exists and its enabled flag is exactly true; a
                // null config gives false.
                override fun isPresenceConfigEnabled(): Boolean {
                    return ChatSdkConfig.presenceConfig?.enabled == true
                }
            }

            // The core kit gets its callback before the preferences manager and network kit are
            // set up.
            initCoreKit(coreCallback)

            // The preferences manager is started before the network kit. The network kit gets
            // ChatNetworkPreferences, no certificate pinning and the tag "CHAT", the same tag
            // createGson uses.
            application?.let {
                BasePreferencesManager.Initialize(it)
                NetworkKitInitializer.initializeLibraryWithoutPinning(
                    it,
                    NetworkConfig(ChatNetworkPreferences()),
                    "CHAT",
                    NetworkKitCommunicatorImpl
                )
            }

            // The bridge lets the UI kit reach SDK config, logging, deeplinks and theming without
            // depending on this module.
            application?.let { app ->
                ChatUiKit.initialize(
                    context = app,
                    chatUiBridgeProvider = object : ChatUiKitBridgeProvider {
                        // Only type is used; deserializerType is ignored.
                        override fun getAction(
                            type: String,
                            deserializerType: String?
                        ): Type {
                            return ChatActionJsonDeserializer.getAction(type)
                        }

                        override fun isNetworkAvailable(): Boolean {
                            return NetworkUtils.isNetworkAvailable(app)
                        }

                        // Both this flag and isNewChatBubbleEnabled are true only when bubbleType
                        // equals "bubble_type_v2"; a null chatWindowConfig gives false.
                        override fun isNewSectionHeaderEnabled(): Boolean {
                            return ChatSdkConfig.chatWindowConfig?.bubbleType == "bubble_type_v2"
                        }

                        override fun isNewChatBubbleEnabled(): Boolean {
                            return ChatSdkConfig.chatWindowConfig?.bubbleType == "bubble_type_v2"
                        }

                        override fun isContentUpdationAllowed(): Boolean {
                            return ChatSdkConfig.shouldAllowContentUpdation
                        }

                        override fun shouldHidePreviousMessages(): Boolean {
                            return ChatSdkConfig.shouldHidePreviousMessages
                        }

                        override fun shouldEnableMessageActions(): Boolean {
                            return ChatSdkConfig.messageInfoConfig?.shouldEnableMessageActions == true
                        }

                        override fun triggerDeeplink(
                            context: Context,
                            url: String
                        ) {
                            // The deeplink is always handled with a null bundle.
                            context.handleDeeplink(url, null)
                        }

                        override fun logChatException(
                            e: Throwable,
                            shouldLogOnFirebase: Boolean
                        ) {
                            ZChatSDKLogger.logAndPrintException(e, shouldLogOnFirebase)
                        }

                        // Plain event and meta map, passed as is to the SDK logger.
                        override fun logJumboEvent(ename: String, meta: HashMap<String, String>?) {
                            ZChatSDKLogger.trackJumboLogs(ename, meta)
                        }

                        override fun logObjectMapToJumbo(
                            tableName: String,
                            hashMap: HashMap<String, Any>
                        ) {
                            // The map goes unchanged to the named Jumbo table.
                            Jumbo.sendToJumboWithObjectMap(tableName, hashMap)
                        }

                        // Keys var1 to var6 use their own setters and var7 to var21 use
                        // withExtraVar with the same number. An absent or null key is skipped,
                        // values pass through toString (an Int 5 becomes "5"), and keys past var21
                        // are ignored. ename is null when absent.
                        override fun sendJEventToJumbo(hashMap: HashMap<String, Any>) {
                            val builder = JEvent.newBuilder()
                            builder.withEname(hashMap["ename"]?.toString())
                            hashMap["var1"]?.toString()?.let { builder.withVar1(it) }
                            hashMap["var2"]?.toString()?.let { builder.withVar2(it) }
                            hashMap["var3"]?.toString()?.let { builder.withVar3(it) }
                            hashMap["var4"]?.toString()?.let { builder.withVar4(it) }
                            hashMap["var5"]?.toString()?.let { builder.withVar5(it) }
                            hashMap["var6"]?.toString()?.let { builder.withVar6(it) }
                            hashMap["var7"]?.toString()?.let { builder.withExtraVar(7, it) }
                            hashMap["var8"]?.toString()?.let { builder.withExtraVar(8, it) }
                            hashMap["var9"]?.toString()?.let { builder.withExtraVar(9, it) }
                            hashMap["var10"]?.toString()?.let { builder.withExtraVar(10, it) }
                            hashMap["var11"]?.toString()?.let { builder.withExtraVar(11, it) }
                            hashMap["var12"]?.toString()?.let { builder.withExtraVar(12, it) }
                            hashMap["var13"]?.toString()?.let { builder.withExtraVar(13, it) }
                            hashMap["var14"]?.toString()?.let { builder.withExtraVar(14, it) }
                            hashMap["var15"]?.toString()?.let { builder.withExtraVar(15, it) }
                            hashMap["var16"]?.toString()?.let { builder.withExtraVar(16, it) }
                            hashMap["var17"]?.toString()?.let { builder.withExtraVar(17, it) }
                            hashMap["var18"]?.toString()?.let { builder.withExtraVar(18, it) }
                            hashMap["var19"]?.toString()?.let { builder.withExtraVar(19, it) }
                            hashMap["var20"]?.toString()?.let { builder.withExtraVar(20, it) }
                            hashMap["var21"]?.toString()?.let { builder.withExtraVar(21, it) }
                            Jumbo.sendToJumbo(builder.build())
                        }

                        override fun logJumboEventWithTableName(
                            ename: String,
                            tableName: String,
                            meta: HashMap<String, String>?,
                            vars: Any?
                        ) {
                            // Only the table name "jevent" takes the JEvent path, and tableName
                            // is not used further on that path. Every other table name is written
                            // to the given table.
                            if (tableName == "jevent") {
                                // When vars is not a List, only ename is set; null list items
                                // become empty strings.
                                val jebuilder = JEvent.newBuilder()
                                jebuilder.withEname(ename)
                                // The first six items go to var1..var6, the rest become extra vars
                                (vars as? List<String?>)?.forEachIndexed { index, item ->
                                    when (index) {
                                        0 -> {
                                            jebuilder.withVar1(item.orEmpty())
                                        }

                                        1 -> {
                                            jebuilder.withVar2(item.orEmpty())
                                        }

                                        2 -> {
                                            jebuilder.withVar3(item.orEmpty())
                                        }

                                        3 -> {
                                            jebuilder.withVar4(item.orEmpty())
                                        }

                                        4 -> {
                                            jebuilder.withVar5(item.orEmpty())
                                        }

                                        5 -> {
                                            jebuilder.withVar6(item.orEmpty())
                                        }

                                        else -> {
                                            // Position and var number stay one apart: the seventh
                                            // item (index 6) becomes extra var 7, the same
                                            // numbering sendJEventToJumbo uses for its keys.
                                            jebuilder.withExtraVar(index + 1, item.orEmpty())
                                        }
                                    }
                                }
                                jebuilder.sendToJumbo()
                            } else {
                                // Every field below is assigned on each call; a meta key that is
                                // missing, or a null meta, sets that field to null.
                                val eventsTableBuilder = ZChatSDKLogger.defaultOneSupportEventsTableBuilder
                                with(eventsTableBuilder) {
                                    this.eventName = ename
                                    this.messageId = meta?.get("message_id")
                                    this.internalMessageId = meta?.get("internal_message_id")
                                    this.pageId = meta?.get("page_id")
                                    this.journeyId = meta?.get("journey_id")
                                    this.journeyVariableId = meta?.get("journey_variable_id")
                                    this.componentId = meta?.get("component_id")
                                    this.componentType = meta?.get("component_type")
                                    // A blank or absent chat_session_id falls back to the core
                                    // data's session id, then to "". For example, "  " fails
                                    // isNotBlank and the stored session id is used instead.
                                    this.chatSessionId = meta?.get("chat_session_id")
                                        ?.takeIf { it.isNotBlank() }
                                        ?: ChatCoreResourceUtils.getChatCoreData()?.sessionId
                                                ?: ""
                                }
                                ZChatSDKLogger.trackJumboLogsWithTableName(tableName, eventsTableBuilder)
                            }
                        }

                        // True only when templateType equals "chat_v2"; a null config gives false.
                        override fun expandChatBubbleCompletely(): Boolean {
                            return ChatSdkConfig.chatWindowConfig?.templateType == "chat_v2"
                        }

                        // Only ChatTextSizeData fonts are resolved; any other font type, a null
                        // path, no variation for the current theme, or a path other than
                        // "fonts.title" or "fonts.subtitle" returns null. For example, an outgoing
                        // message with path "fonts.subtitle" in light theme takes
                        // outgoingMessage's subTitleFontData.
                        override fun getResolvedTextViewTypeFromClient(textData: TextData?): Int? {
                            val messageTextData = textData?.font as? ChatTextSizeData ?: return null
                            val isIncomingMessage = messageTextData.isAnIncomingMessageConfig == true
                            val path = messageTextData.path
                            // This is the app-wide default mode, so MODE_NIGHT_FOLLOW_SYSTEM on a
                            // dark device is not MODE_NIGHT_YES; the theme is then "LIGHT" unless
                            // the host reports dark mode.
                            val isNightMode =
                                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                            val isDarkModeEnabled = ChatSdk.sdkInitInterface?.isDarkModeEnabled == true
                            val currentTheme = if (isNightMode || isDarkModeEnabled) {
                                "DARK"
                            } else {
                                "LIGHT"
                            }

                            // The first variation whose themeType matches wins, so any later
                            // duplicates for the same theme are never used.
                            val colorVariation =
                                ChatSdkConfig.colorConfig?.customTheme?.variations?.firstOrNull {
                                    it.themeType == currentTheme
                                }

                            val fontData: TextSizeData? = if (colorVariation != null && path != null) {
                                val incomingMessage = colorVariation.themeContent?.incomingMessage
                                val outgoingMessage = colorVariation.themeContent?.outgoingMessage
                                when (path) {
                                    "fonts.title" -> {
                                        if (isIncomingMessage) {
                                            incomingMessage?.messageLevelFontsData?.titleFontData
                                        } else {
                                            outgoingMessage?.messageLevelFontsData?.titleFontData
                                        }
                                    }

                                    "fonts.subtitle" -> {
                                        if (isIncomingMessage) {
                                            incomingMessage?.messageLevelFontsData?.subTitleFontData
                                        } else {
                                            outgoingMessage?.messageLevelFontsData?.subTitleFontData
                                        }
                                    }

                                    else -> null
                                }
                            } else {
                                null
                            }
                            if (fontData == null) {
                                return null
                            }

                            // A found font entry is converted to a size; every miss above ends in
                            // null instead.
                            return fontData.getTextSizeFromData()
                        }

                        override fun getResolvedColorFromClient(
                            context: Context,
                            colorData: ColorData?
                        ): Int? {
                            // Only ChatColorData is resolved; any other ColorData, or null,
                            // returns null.
                            val messageTextColorData = colorData as? ChatColorData ?: return null
                            val isIncomingMessage =
                                messageTextColorData.isAnIncomingMessageConfig == true
                            val resolvedColorData = ChatSdkMessageHelper.getColorDataForPath(
                                messageTextColorData.path,
                                isIncomingMessage
                            )
                            // Only the resolved hex is carried into a new ColorData, so other
                            // properties of the resolved entry are left at ColorData's defaults; a
                            // null resolved entry passes a null hex.
                            return getAlphaColorFromColorData(
                                context,
                                ColorData(hex = resolvedColorData?.hex)
                            )
                        }

                        // The configured disabled color is used when ChatUiKit can resolve it; a
                        // null config or a null result falls back to sushi_grey_300.
                        override fun getDisabledColor(context: Context): Int {
                            val config = ChatSdkConfig.colorConfig
                            return ChatUiKit.getColor(
                                context,
                                config?.disabledControlStateColor
                            )
                                ?: ChatUiKit.getColor(context, R.color.sushi_grey_300)
                        }

                        // With a context, the accent comes from colorConfig, or else from the
                        // communicator; a null context, or a getColor that returns null, gives
                        // sushi_red_500 through AtomicUiKit.
                        override fun getAccentColor(context: Context?): Int {
                            return context?.let {
                                ChatUiKit.getColor(
                                    it,
                                    ChatSdkConfig.colorConfig?.accentColor
                                        ?: ChatSdk.sdkInitInterface?.getAccentColorData()
                                )
                            } ?: AtomicUiKit.getColor(R.color.sushi_red_500)
                        }

                        override fun getGsonInstance(): Gson {
                            return ChatSdk.gsonInstance
                        }

                        // The same fallback chain as getAccentColor, ending at ColorData("theme",
                        // "500") so the result is never null.
                        override fun getAccentColorData(): ColorData {
                            return ChatSdkConfig.colorConfig?.accentColor
                                ?: ChatSdk.sdkInitInterface?.getAccentColorData()
                                ?: ColorData("theme", "500")
                        }

                        // Null before initialize, because there is no communicator yet.
                        override fun getTextAppearance(fontWeight: Int): Int? {
                            return ChatSdk.sdkInitInterface?.getTextAppearance(fontWeight)
                        }
                    }
                )
            }

            ZMqtt.initializeForLibrary(object : ZMqttGlobalCommunicator {
                override fun zLog(tag: String, message: String?, exception: Throwable?) {
                    // Only an Exception is forwarded; any other Throwable, such as an Error,
                    // reaches eLog as null while the message is still logged.
                    ZLogger.eLog(tag, message, exception as? Exception)
                }

                // Performance tracing is a no-op here, and so is stopFirebasePerfTrace below.
                override fun startFirebasePerfTrace(traceType: String) {
                    // Not Supported
                }

                override fun stopFirebasePerfTrace(traceType: String, attributes: HashMap<String, String>?) {
                    // Not Supported
                }

                override fun recordException(e: Throwable) {
                    // MQTT exceptions are logged with the second flag set to true, unlike the
                    // image loader errors below, which use the one-argument call.
                    ZChatSDKLogger.logAndPrintException(e, true)
                }
            })
            // Given the stored application. Load failures log only the exception; the causes list
            // is ignored.
            ZImageLoader.initialise(
                ChatSdk.application,
                object : EventListener {
                    override fun onLoadFailed(
                        uri: String,
                        e: Exception,
                        causes: List<Throwable>?
                    ) {
                        ZChatSDKLogger.logAndPrintException(e)
                    }

                    override fun onException(e: Throwable) {
                        ZChatSDKLogger.logAndPrintException(e)
                    }
                })

            // Saved last, after every kit has started, and it passes the initConfig assigned at
            // the top of initialize.
            saveInitConfig(ChatSdk.initConfig)
        }
    }

    /**
     * A member extension of this object, so callers need ChatSdk in scope through with, an import
     * or a qualified receiver. Every argument is put under a fixed literal key, even when null, so
     * whatever reads the Intent has to use the same key strings.
     */
    fun Context.createChatSDKIntent(
        conversationID: String? = null,
        conversationContext: String? = null,
        conversation: ConversationResponse? = null,
        userMqttConfig: MqttTopicConfig? = null,
        mqttAuthData: MqttAuthData? = null,
        payloadVars: HashMap<String, String>? = null,
        openChatSource: String? = null,
        sendMessageText: String? = null,
        inputMessageText: String? = null
    ): Intent {
        // An explicit Intent for ChatSDKMainActivity with no flags added; on Android, starting it
        // from a non-Activity context such as the Application needs FLAG_ACTIVITY_NEW_TASK, which
        // the caller has to add.
        val intent = Intent(this, ChatSDKMainActivity::class.java)
        with(intent) {
            putExtra("EXTRA_CONVERSATION_ID", conversationID)
            putExtra("EXTRA_CONVERSATION_CONTEXT", conversationContext)
            putExtra("EXTRA_CONVERSATION", conversation)
            putExtra("EXTRA_USER_MQTT_CONFIG", userMqttConfig)
            putExtra("EXTRA_MQTT_AUTH_DATA", mqttAuthData)
            putExtra("EXTRA_PAYLOAD_API_VARS", payloadVars)
            putExtra("EXTRA_OPENED_SOURCE", openChatSource)
            putExtra("EXTRA_SEND_MESSAGE_TEXT", sendMessageText)
            putExtra("EXTRA_INPUT_MESSAGE_TEXT", inputMessageText)
        }
        return intent
    }
}
