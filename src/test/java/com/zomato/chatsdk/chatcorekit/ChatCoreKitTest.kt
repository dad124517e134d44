/*
 * Sets the chat core kit up in ChatSdk.initialize's order against the shared local chat server,
 * then exercises it end to end. One session is started, and a message is sent and read back over
 * Retrofit with the chat headers. The pub/sub config builds an MQTT client that publishes presence
 * on a local broker. Endpoint paths are built from flow prefixes, error responses are parsed, and
 * JSON payloads and a serialized upload request are decoded. The "CHAT" client, the server and its
 * communicator last for the process, so setUp only clears recorded requests and resets the token,
 * the conversation and the prefix, while tearDown stops the broker and clears the prefix.
 */
package com.zomato.chatsdk.chatcorekit

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.library.zomato.jumbo2.Jumbo
import com.zomato.chatsdk.chatcorekit.init.ChatCoreInitInterface
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchAccessAndPayloadTokensData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkFetchTokenData
import com.zomato.chatsdk.chatcorekit.init.JumboAppCommunicatorImpl
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.mqtt.ZMqttConfig
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoroutineRateLimiter
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatNetworkPreferences
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedFile
import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedPart
import com.zomato.chatsdk.chatcorekit.network.request.PDFAttributes
import com.zomato.chatsdk.chatcorekit.network.request.SendMessageRequest
import com.zomato.chatsdk.chatcorekit.network.request.StartSessionRequest
import com.zomato.chatsdk.chatcorekit.network.request.SupportedActionTypes
import com.zomato.chatsdk.chatcorekit.network.response.BaseChatInputField
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputTextData
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.MqttMessageData
import com.zomato.chatsdk.chatcorekit.network.response.TextMessageData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.chatsdk.chatcorekit.utils.deserializeStringifiedClass
import com.zomato.chatsdk.chatcorekit.utils.getUrlPrefixFromPayload
import com.zomato.chatsdk.chatcorekit.utils.isOmniTicketingFlow
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.NetworkConfig
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.mqtt.ConnectOptions
import com.zomato.mqtt.MqttSubscription
import com.zomato.mqtt.RecordingCommunicator
import com.zomato.mqtt.RecordingSubscriber
import com.zomato.mqtt.init.ZMqtt
import com.zomato.mqtt.moveProcessTo
import com.zomato.mqtt.waitFor
import com.zomato.chatsdk.ChatTestHost
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat core kit as ChatSdk.initialize sets it up, against a local chat API. */
@RunWith(RobolectricTestRunner::class)
class ChatCoreKitTest {
    /**
     * The Robolectric application, used as the host's context and to initialize preferences and
     * the network kit.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The chat SDK's side of the core kit, as ChatSdk hands it over. */
    private val host = object : ChatCoreInitInterface {
        // The status code that refreshSdkToken reports, with no token data; the error test relies
        // on it staying at 401.
        var refreshCode = 401
        override val networkClientId = ""
        override val apiServer: String? = null
        override val apiKey: String? = null
        // Comes back on every request as the X-Unified-Support-Sdk-Version header, which the first
        // test checks.
        override val sdkVersion = "0.67.5"
        override val appVersion = "1"
        override val networkAppVersion = 0
        override val previewEnvHeaderValue: String? = null
        override val zDEVAuth: Pair<String, String>? = null
        override val isStagingServerEnabled = false
        override val sSLPinningState = false
        override val userPhotoURL: String? = null
        override val userName: String? = null
        override val clientId = 1
        override fun stagingServerCookieName() = ""
        override fun stagingServerCookieValue() = ""
        // Reads the user id back from the kit itself rather than keeping one here.
        override fun getUserId() = ChatCoreResourceUtils.getUserId()
        override fun getContext(): Context = app
        override fun getDisplayMetrics(): DisplayMetrics? = null
        // Hands the kit its own Gson, so host and parser deserialize with the same instance.
        override fun getGsonInstance(): Gson = ChatResponseParserUtils.GSON
        override fun handleClickAction(context: Context?, actionItemData: ActionItemData?) = Unit
        override fun logException(e: Throwable) = Unit
        override fun dropUIBreadCrumb(uiName: String?, uiType: String, uiEventType: String) = Unit
        // Sent as the X-City-Id header, which the first test checks.
        override fun getPlaceQueryMap(): HashMap<String, String> = hashMapOf("city_id" to "7")
        // Neither payload-based refresh gives anything back: both this one and the next return
        // null.
        override suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String? = null
        override suspend fun getRefreshAccessAndPayloadTokens(payloadArgs: Serializable?): ChatSdkFetchAccessAndPayloadTokensData? = null
        override fun getChatCoroutineLimiterInstance(): ChatCoroutineRateLimiter? = null
        // Reports refreshCode with no token, so a refresh never hands the kit a new access token.
        override suspend fun refreshSdkToken() = ChatSdkFetchTokenData(refreshCode, null)
        override fun updateChatWindowOnMQTTDisconnect() = false
        override fun isPresenceConfigEnabled() = true
    }

    /**
     * Created in setUp from the "CHAT" Retrofit client, so every call goes through the network
     * kit's headers and redirect.
     */
    private lateinit var service: ChatCoreApiService

    @Before
    fun setUp() {
        // ChatSdk.initialize's order: Jumbo, the core kit, preferences, then the network kit on "CHAT".
        ChatCoreResourceUtils.initCoreKit(host)
        Jumbo.initialize(JumboAppCommunicatorImpl)
        BasePreferencesManager.Initialize(app)
        // The kit keeps one client per tag for the process, so one server serves every test; the
        // host's communicator (here the test's) hands the kit the redirect to it.
        if (!NetworkConfigHolder.isTagInitialized("CHAT")) NetworkConfigHolder.initialiseCommunicator(null)
        // Runs on every setUp with the same communicator, so the kit's "CHAT" config stays pointed
        // at the one local server.
        NetworkKitInitializer.initializeLibraryWithoutPinning(app, NetworkConfig(ChatNetworkPreferences()), "CHAT", communicator)
        // Cleared before each test so the counts and path lists below see only this test's calls:
        // the first test expects exactly four paths and the error test exactly two requests.
        server.requests.clear()
        service = RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT")
        // token-1 is the token the companion registers for user u1, so calls are made as that user
        // unless a test swaps it.
        ChatCoreResourceUtils.setAccessToken("token-1")
        // No conversation yet: the chat tests before this one leave the user-1 window's in the kit.
        ChatCoreResourceUtils.setConversationId(null)
        // With flowType support, the prefix gives paths such as support/user/users/sendMessage, as
        // the first test expects; the paths test sets its own prefix.
        ChatCoreApiServiceEndPoints.prefix = mapOf("flowType" to "support").getUrlPrefixFromPayload()
    }

    @After
    fun tearDown() {
        // Stops any broker the MQTT test started, then moves the process lifecycle back to CREATED
        // for the next test.
        ChatTestHost.stopBroker()
        moveProcessTo(Lifecycle.State.CREATED)
        // The prefix is static on ChatCoreApiServiceEndPoints, so a value set by one test would
        // leak into the next without this reset.
        ChatCoreApiServiceEndPoints.prefix = ""
    }

    /**
     * Built once per class: addUser registers token-1 for u1 on the shared server, and the
     * communicator is the one whose redirect the kit keeps.
     */
    companion object {
        // The host's replacement: the kit's "CHAT" clients keep the first communicator's redirect for the process.
        val server = ChatTestHost.server.apply { addUser("token-1", "u1") }
        val communicator = ChatTestHost.networkCommunicator
    }

    /**
     * Walks the external client's flow (payload token, session, message, read), storing each
     * result in ChatCoreResourceUtils before the next call so that later requests carry it as a
     * header.
     */
    @Test
    fun `a chat opens, sends and reads messages through the network kit with the chat headers`() = runBlocking {
        val payloadToken = service.getPayloadTokenForExternalClient(queryMap = hashMapOf(), body = BusinessContext()).body()?.payloadData?.token
        ChatCoreResourceUtils.setPayloadToken(payloadToken)
        val session = service.getOrStartSessionRequest(body = StartSessionRequest(payloadToken, null, SupportedActionTypes.create)).body()?.session
        ChatCoreResourceUtils.setConversationId(session?.id)
        // callApiWithRetry wraps the Retrofit call into a ChatCoreBaseResponse with a status, data
        // and error, which the assertions below read.
        val sent = ChatCoreBaseResponse.callApiWithRetry {
            service.sendUserMessageRequest(body = SendMessageRequest(session?.id.orEmpty(), "hello", "m1", null))
        }
        // No internalMessageId is given, so the read is not anchored at any message; the sent text
        // is expected as the last message returned.
        val read = service.getUserMessagesRequest(clientId = 1, older = false, internalMessageId = null, conversationId = session?.id, constantPollingCase = false)

        assertEquals(ChatCoreApiStatus.SUCCESS, sent.status)
        val message = read.body()?.messages?.last() // after the greeting the server starts a new conversation with
        assertEquals(sent.data?.internalMessageId, message?.internalMessageId)
        assertEquals("hello", (message?.content?.data as TextMessageData).content)
        // Strips the server's API base so that only the endpoint paths are compared, each carrying
        // the support prefix from setUp.
        val paths = server.requests.map { it.requestUrl!!.encodedPath.removePrefix("/unified-support/api/v1/") }
        assertEquals(listOf("support/user/users/getPayloadToken", "support/user/users/getOrCreateIssue",
            "support/user/users/sendMessage", "support/user/users/messages"), paths)
        // The last request is the read, made after both the conversation id and the payload token
        // were stored, so it must carry every chat header.
        val last = server.requests.last()
        assertEquals("token-1", last.getHeader("access-token"))
        assertEquals("android", last.getHeader("source"))
        assertEquals("0.67.5", last.getHeader("X-Unified-Support-Sdk-Version"))
        assertEquals("7", last.getHeader("X-City-Id"))
        assertEquals(session?.id, last.getHeader("unified-support-conversation-id"))
        assertEquals(payloadToken, last.getHeader("unified-support-payload-token"))
    }

    @Test
    fun `pubsubconfig sets up the chat MQTT client, which publishes presence on the broker`() {
        // The host's broker: Conscrypt keeps the default trust manager of the first TLS connection, so a broker
        // with a certificate of its own would not be trusted after the other chat tests.
        val broker = ChatTestHost.startBroker(app)
        // ZMqtt gets a recording communicator before MqttClientProvider creates any client.
        ZMqtt.initialize(RecordingCommunicator())
        // The server's pub/sub config supplies the client's credentials, the broker URL, the
        // user's topic and the presence settings.
        val config = runBlocking { service.getPubsubConfig() }.body()!!
        val client = config.config!!.client!!
        // Hands the client id, broker URL and presence config to the kit; the MQTT client and the
        // ZMqttConfig values checked below are built from them.
        ChatCoreResourceUtils.setMqttInitData(client.clientID!!, config.config!!.broker!!.url!!, config.presence)
        // A second client on the broker plays the far side and collects the payloads published on
        // presence/u1.
        val peer = broker.peer()
        // A copy-on-write list, because the peer's callback may add to it from another thread
        // while the test thread polls it.
        val presence = CopyOnWriteArrayList<String>()
        peer.subscribe("presence/u1") { _, message -> presence.add(String(message.payload)) }

        val mqtt = MqttClientProvider.getOrCreateClient(app)
        mqtt.subscribe(arrayListOf(MqttSubscription(config.userPubSub!!.topic!!, config.userPubSub!!.qos!!)),
            RecordingSubscriber(), ConnectOptions(client.username!!, client.password!!, client.keepAliveTime!!))
        // Presence is published only if the client is connected, so the test waits for the
        // connection first.
        waitFor { mqtt.isConnected() }
        ChatCoreResourceUtils.publishMqttPresenceMessageIfConnected(true)
        waitFor { presence.isNotEmpty() }
        peer.disconnect()

        // Passing true publishes status 1; the last will carries status 0 on the same topic, which
        // an MQTT broker sends if the client drops.
        assertEquals(listOf("{\"status\":1}"), presence)
        assertEquals(broker.tlsUri, ZMqttConfig().serverUri)
        assertEquals("chat-u1", ZMqttConfig().clientId)
        val lastWill = ZMqttConfig().lastWill!!
        assertEquals("presence/u1" to "{\"status\":0}", lastWill.topic to lastWill.payload)
    }

    /**
     * Works through the prefix rules: unknown or null flows give no prefix, and builder or empty
     * prefixes leave a path as it is. GET_CREATE_SESSION's path depends on both the prefix and the
     * omni-ticketing flag.
     */
    @Test
    fun `paths take the flow's prefix except for builder and the default flow`() {
        assertEquals("", getUrlPrefixFromPayload(mapOf("flowType" to "other")))
        assertEquals("", getUrlPrefixFromPayload(null))
        // The prefix set in setUp is still support at this point.
        assertEquals("support/user/pubsubconfig", ChatCoreApiServiceEndPoints.GET_PUB_SUB_CONFIG)
        assertEquals("user/users/sendMessage", ChatCoreApiServiceEndPoints.getUrlWithPrefix("user/users/sendMessage", "builder"))
        assertEquals("user/users/sendMessage", ChatCoreApiServiceEndPoints.getUrlWithPrefix("user/users/sendMessage", ""))
        // The endpoint getters read this static on each access, so setting it changes the very
        // next GET_CREATE_SESSION value.
        ChatCoreApiServiceEndPoints.prefix = "messaging"
        assertEquals("messaging/user/users/getOrCreateMessagingConversation", ChatCoreApiServiceEndPoints.GET_CREATE_SESSION)
        // With the omni-ticketing flag on, the messaging prefix switches the session path from
        // getOrCreateMessagingConversation to getOrCreateIssue.
        ChatCoreApiServiceEndPoints.setOmniTicketingConfig(mapOf("flowType" to "omniTicketingFlow").isOmniTicketingFlow())
        assertEquals("messaging/user/users/getOrCreateIssue", ChatCoreApiServiceEndPoints.GET_CREATE_SESSION)
        // The flag is reset by hand here, because tearDown resets only the prefix.
        ChatCoreApiServiceEndPoints.omniTicketingConfig = false
        // Under builder the users segment drops out, giving builder/user/getOrCreateIssue rather
        // than a path under user/users.
        ChatCoreApiServiceEndPoints.prefix = "builder"
        assertEquals("builder/user/getOrCreateIssue", ChatCoreApiServiceEndPoints.GET_CREATE_SESSION)
        assertEquals("builder/user/messages", ChatCoreApiServiceEndPoints.GET_USER_MESSAGE)
        ChatCoreApiServiceEndPoints.prefix = ""
        // With no prefix the session path falls back to getOrCreateSession.
        assertEquals("user/users/getOrCreateSession", ChatCoreApiServiceEndPoints.GET_CREATE_SESSION)
    }

    @Test
    fun `errors come back parsed, 4xx without retry and 401 ends the user's session`() = runBlocking {
        // A message to an unknown conversation comes back as a 400, and its code and backend
        // message are parsed into the response's error.
        val badRequest = ChatCoreBaseResponse.callApiWithRetry {
            service.sendUserMessageRequest(body = SendMessageRequest("nope", "hi", "m2", null))
        }
        // The server knows only token-1, so calls made with this token are refused.
        ChatCoreResourceUtils.setAccessToken("stale")
        // With host.refreshSdkToken answering 401 and no token, this call is expected to end as
        // LOGOUT_USER_ERROR.
        val unauthorized = ChatCoreBaseResponse.callApiWithRetryAndRefreshToken { service.getPubsubConfig() }

        assertEquals(ChatCoreApiStatus.ERROR, badRequest.status)
        assertEquals(400, badRequest.error?.code)
        assertEquals("unknown conversation", badRequest.error?.backendErrorResponse?.errorObject?.message)
        assertEquals(ChatCoreApiStatus.LOGOUT_USER_ERROR, unauthorized.status)
        // One request per call: neither the 400 nor the 401 was sent again.
        assertEquals(2, server.requests.size)
    }

    @Test
    fun `messages, actions, form fields and card segments parse by their type, unknown types or versions keep no data`() {
        // Parses through the same helper the kit uses; text that is not JSON gives null, as the
        // last parse check shows.
        fun parse(json: String) = deserializeStringifiedClass(json, MqttMessageData::class.java)
        // A text message at content version 1 parses into TextMessageData.
        val message = parse("""{"type":"message","data":{"messageId":"m","contentType":"text_message","content":{"version":1,"data":{"content":"hi"}}}}""")
        val actions = parse("""{"type":"actions","data":[{"type":"deeplink","content":{"deeplink":"app://x"}}]}""")
        // An unknown type keeps its type string but no data.
        val unknown = parse("""{"type":"weather","data":{"a":1}}""")
        // Version 2 of the same content is not known, so the MessageBody still parses but its
        // content data stays null.
        val newVersion = parse("""{"type":"message","data":{"contentType":"text_message","content":{"version":2,"data":{"content":"hi"}}}}""")

        assertEquals("hi", ((message?.data as MessageBody).content?.data as TextMessageData).content)
        val action = (actions?.data as List<*>).single() as ChatBaseAction
        assertEquals("app://x", (action.content as DeeplinkActionContent).deeplink)
        assertEquals("weather", unknown?.type)
        assertNull(unknown?.data)
        assertNull((newVersion?.data as MessageBody).content?.data)
        assertTrue(parse("not json") == null)
        // A text field limited to 3 characters is filled below with "long", which has four, so
        // isValid gives false.
        val field = deserializeStringifiedClass("""{"type":"text","question_id":"q","content":{"max_text_length":3}}""", BaseChatInputField::class.java)
        val segment = deserializeStringifiedClass("""{"type":"label","content":{"text":"Total"}}""", ZiaBotCardSegmentResponse::class.java)
        assertEquals("q" to false, field?.id to (field?.content as ChatInputTextData).apply { editTextValue = "long" }.isValid())
        assertEquals("Total", (segment?.content as TextData).text)
    }

    @Test
    fun `an uploaded PDF's request survives Java serialization, as a bundle or saved queue carries it`() {
        // An uploaded PDF with one part and PDF attributes; the nulls and zeros fill fields the
        // check does not look at.
        val file = CompleteUploadedFile("m", "c", "k", null, 0, 0, "u", listOf(CompleteUploadedPart(1, "e")), "pdf",
            null, null, null, null, PDFAttributes("bill.pdf"))
        // Round trip through Java serialization: every nested type must be Serializable to be
        // written, and equals must hold on the copy that is read back.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(file) }.toByteArray()
        assertEquals(file, ObjectInputStream(bytes.inputStream()).readObject())
    }
}
