// Replacement for the chat API (https://api.support.example/unified-support/api/v1/): a local server
// that keeps users, payload tokens, sessions and messages, and answers the calls the chat core kit
// makes from what it is sent. `redirect` is the interceptor a host hands the network kit
// (NetworkCommunicator.tokenRefreshInterceptor) so that the kit's calls to the chat host reach it.
package com.zomato.stubs.servers

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ChatApiServer : AutoCloseable {
    /** The broker pubsubconfig sends clients to. */
    @Volatile
    var brokerUrl = ""

    /** What appConfigV2 answers as the app config (the JSON of AppConfigs). */
    @Volatile
    var appConfig: Map<String, Any?> = mapOf(
        "chatWindow" to mapOf("should_call_deferred_app_config" to true),
        "message" to mapOf("isMultiMessageRetryAllowed" to true, "enableGetMessageApiPolling" to true)
    )

    /** Who answers the sessions the server hands out: "bot", or "chat" once an agent has them. */
    @Volatile
    var sessionStatus = "bot"

    /** What deferredAppConfig answers as the config (the JSON of Config). */
    @Volatile
    var deferredConfig: Map<String, Any?> = emptyMap()

    internal val server = MockWebServer()
    internal val gson = Gson()
    internal val ids = AtomicInteger()
    private val users = ConcurrentHashMap<String, String>()
    private val payloadTokens = ConcurrentHashMap<String, String>()

    /** The business context each payload token was issued for. */
    private val tokenContexts = ConcurrentHashMap<String, Map<String, String>>()

    /** The open conversation of each user and business context. */
    private val openConversations = ConcurrentHashMap<Pair<String, Map<String, String>>, String>()

    /** When set, every session carries the blocker popup (AlertData JSON) and the chat can't be used. */
    @Volatile
    var blockerPopup: Map<String, Any?>? = null

    /** While set, the server is down: every call is answered 503. */
    @Volatile
    var down = false
    internal val messages = ConcurrentHashMap<String, CopyOnWriteArrayList<Map<String, Any?>>>()

    /** One call as the routes see it: path without the base and flow prefix, the caller's user id. */
    class Call(val request: RecordedRequest, val url: HttpUrl, val path: String, val user: String, val body: JsonObject?, val conversation: String?)

    /** Every request, in order, as the server got it. */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return answer(request)
            }
        }
        server.start()
    }

    /** Lets the holder of accessToken in as userId. */
    fun addUser(accessToken: String, userId: String) {
        users[accessToken] = userId
    }

    internal fun json(code: Int, body: Any) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setHeader("os-trace-id", "trace-${ids.incrementAndGet()}").setBody(gson.toJson(body))

    internal fun error(code: Int, message: String) =
        json(code, mapOf("error" to mapOf("code" to "E$code", "message" to message)))

    private fun answer(request: RecordedRequest): MockResponse {
        if (down) return error(503, "service unavailable")
        val url = request.requestUrl ?: return error(400, "no url")
        val path = url.encodedPath.removePrefix("/unified-support/api/v1/")
            .replace(Regex("^(support|messaging|ticketing|aibot)/"), "")
        (objectRoute(request, url) ?: staticMapRoute(request, url))?.let { return it }
        val user = users[request.getHeader("access-token").orEmpty()]
            ?: return error(401, "unknown access token")
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { gson.fromJson(it, JsonObject::class.java) }
        val conversation = request.getHeader("unified-support-conversation-id")
        return when ("${request.method} $path") {
            "GET user/pubsubconfig" -> json(200, mapOf(
                "config" to mapOf(
                    "broker" to mapOf("url" to brokerUrl),
                    "client" to mapOf("clientID" to "chat-$user", "username" to user, "password" to request.getHeader("access-token"), "keepAliveTime" to 60)
                ),
                "presence" to mapOf(
                    "statusConfig" to mapOf("online" to 1, "offline" to 0),
                    "topicConfig" to mapOf("topic" to "presence/$user", "qos" to 1)
                ),
                "userPubSubConfig" to mapOf("topic" to "user/$user", "qos" to 1)
            ))
            "POST user/users/getPayloadToken" -> {
                val token = "pt-${ids.incrementAndGet()}"
                payloadTokens[token] = user
                tokenContexts[token] = body?.getAsJsonObject("business_context")?.entrySet()
                    ?.associate { it.key to it.value.asString }.orEmpty()
                json(200, mapOf("payloadToken" to mapOf("token" to token), "userID" to user, "clientID" to USER_CLIENT_ID))
            }
            "POST user/users/getOrCreateIssue", "POST user/users/getOrCreateMessagingConversation",
            "POST user/users/getOrCreateSession", "POST builder/user/getOrCreateIssue" -> {
                val token = body?.get("payloadToken")?.asString
                if (token == null || payloadTokens[token] != user) return error(403, "bad payload token")
                // Without the create action only an open conversation is returned (the one named, or the
                // user's for this business context); with it a new one starts with the bot's greeting.
                val context = tokenContexts[token].orEmpty()
                val open = conversation?.takeIf { messages.containsKey(it) } ?: openConversations[user to context]
                val create = body.get("action")?.asString == "create"
                val id = open ?: if (create) "conv-${ids.incrementAndGet()}" else return json(200, mapOf("session" to null))
                if (open == null) {
                    openConversations[user to context] = id
                    messages[id] = CopyOnWriteArrayList(listOf(botMessage(greeting(context))))
                }
                val about = context.entries.joinToString { "${it.key} ${it.value}" }
                json(200, mapOf("session" to mapOf(
                    "id" to id, "conversationId" to id, "status" to sessionStatus, "sessionType" to if (open == null) "new" else "existing",
                    "pubsubConfig" to mapOf("topic" to "conversation/$id", "qos" to 1), "isReplyBoxVisible" to true,
                    "headerData" to mapOf("title" to mapOf("text" to "Support"), "subtitle" to mapOf("text" to about)),
                    "shouldShowBlockerPopup" to (blockerPopup != null), "blockerPopup" to blockerPopup
                )))
            }
            "POST user/users/sendMessage" -> {
                val list = body?.get("conversationId")?.asString?.let { messages[it] }
                    ?: return error(400, "unknown conversation")
                val message = userMessage(user, body)
                list.add(message)
                json(200, mapOf("success" to true, "internalMessageId" to message["internalMessageId"], "timestamp" to message["timestamp"], "message" to message))
            }
            "POST user/users/sendMessages" -> {
                val list = body?.get("conversationId")?.asString?.let { messages[it] }
                    ?: return error(400, "unknown conversation")
                val sent = body.getAsJsonArray("messages")?.map { userMessage(user, it.asJsonObject) }.orEmpty()
                list.addAll(sent)
                json(200, mapOf("success" to true, "messages" to sent))
            }
            "GET user/users/pollmessages", "GET builder/user/pollmessages" -> {
                val list = url.queryParameter("conversationId")?.let { messages[it] } ?: return error(404, "unknown conversation")
                // Only what came after the given message; all of them when none is given.
                val after = url.queryParameter("internalMessageId")
                val from = list.indexOfFirst { it["internalMessageId"] == after } + 1
                json(200, mapOf("success" to true, "messages" to list.drop(from), "hasMore" to false))
            }
            "GET user/appConfigV2" -> json(200, mapOf("success" to true, "config" to appConfig))
            "GET user/users/deferredAppConfig" -> json(200, mapOf("success" to true, "config" to deferredConfig))
            "GET user/users/messages", "GET builder/user/messages" -> {
                val list = url.queryParameter("conversationId")?.let { messages[it] } ?: return error(404, "unknown conversation")
                json(200, mapOf("success" to true, "messages" to list, "hasMore" to false))
            }
            else -> Call(request, url, path, user, body, conversation).let { call ->
                mediaRoute(call) ?: locationRoute(call) ?: botRoute(call) ?: feedbackRoute(call) ?: callbackRoute(call)
                    ?: pushRoute(call)
            } ?: error(404, "no route ${request.method} $path")
        }
    }

    /** A text (or location) message the user sent, as the server stores and returns it. */
    private fun userMessage(user: String, body: JsonObject): Map<String, Any?> = mapOf(
        "messageId" to body.get("messageId")?.asString,
        "internalMessageId" to "im-${ids.incrementAndGet()}",
        "contentType" to "text_message",
        "content" to mapOf("version" to 1, "data" to mapOf("content" to body.get("message")?.asString)),
        "senderInfo" to mapOf("senderClientId" to USER_CLIENT_ID, "senderId" to user),
        "timestamp" to System.currentTimeMillis()
    ) + locationMessage(body).orEmpty()

    /** The bot's first message in a new conversation, naming what the user came about. */
    private fun greeting(context: Map<String, String>) =
        "Hi! How can we help you" + (context.values.joinToString(", ").takeIf { it.isNotEmpty() }?.let { " with $it" } ?: "") + "?"

    /** A text message from the support bot, as the server stores and returns it. */
    internal fun botMessage(text: String): Map<String, Any?> = "im-${ids.incrementAndGet()}".let { id ->
        mapOf(
            "messageId" to "m-$id", "internalMessageId" to id, "contentType" to "text_message",
            "content" to mapOf("version" to 1, "data" to mapOf("content" to text)),
            "senderInfo" to mapOf("senderClientId" to BOT_CLIENT_ID, "senderId" to "bot", "senderInfoId" to "bot", "senderName" to "Support bot"),
            "timestamp" to System.currentTimeMillis()
        )
    }

    /** The hosts whose calls come to this server: the chat host, and any a test adds. */
    val hosts: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { add("api.support.example") }

    /** Sends the calls to [hosts] to this server, keeping their path and query. */
    val redirect = Interceptor { chain ->
        val url = chain.request().url
        if (url.host !in hosts) chain.proceed(chain.request())
        else chain.proceed(chain.request().newBuilder().url(
            url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        ).build())
    }

    override fun close() = server.shutdown()

    companion object {
        /** The client id of the app's users (the chat's other side is the agent or the bot). */
        const val USER_CLIENT_ID = 1

        /** The client id of the support bot. */
        const val BOT_CLIENT_ID = 3
    }
}
