// Chat API replacement: the bot, fetch-page and the dynamic requests. The bot asks what a test
// gives it (botAsks: a bot_question kept in the conversation and pushed on its MQTT topic), keeps
// each answer posted to user/bot as a user message of its conversation and goes on with the actions
// given for that answer (onBotAnswer). It serves the item-selection pages it was given (addPage),
// and keeps every server-described request (any other path under user/bot/, GET or POST, also
// reached by "API call on tap" URLs relative to the server without version), answering it with the
// reply it was given for that path (addReply) and what it was sent as custom_data; a form's files
// are completed from their uploaded parts.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.MockResponse
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** One server-described request as the server got it. */
class DynamicRequest(val method: String, val path: String, val params: Map<String, String>, val body: JsonObject?)

private class BotState {
    val pages = ConcurrentHashMap<String, Any>()
    val replies = ConcurrentHashMap<String, Map<String, Any?>>()
    val nextActions = ConcurrentHashMap<String, List<Map<String, Any?>>>()
    var lastPublished = 0L
    val answers = ConcurrentHashMap<String, CopyOnWriteArrayList<JsonObject>>()
    val requests = CopyOnWriteArrayList<DynamicRequest>()
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, BotState>())
private val ChatApiServer.botState get() = states.getOrPut(this) { BotState() }

/** Serves page (a fetch-page response: title, options, button, bg_color) for questionId. */
fun ChatApiServer.addPage(questionId: String, page: Any) {
    botState.pages[questionId] = page
}

/** Answers the requests to path (under user/bot/) with reply (status, actions, messages, success_action ...). */
fun ChatApiServer.addReply(path: String, reply: Map<String, Any?>) {
    botState.replies[path] = reply
}

/**
 * The bot asks question in the conversation, with one option per (text, valueId); the question is kept
 * with its messages and pushed on its topic. Returns its internal message id (the question id).
 */
fun ChatApiServer.botAsks(conversationId: String, question: String, options: List<Pair<String, String>>): String {
    val message = botMessage(question).toMutableMap()
    message["contentType"] = "bot_question"
    message["content"] = mapOf("version" to 1, "data" to mapOf("TTL" to 0, "view" to mapOf("type" to "single_select", "content" to mapOf(
        "labels" to listOf(mapOf("text" to question)),
        "optionInfo" to mapOf("view" to "visible", "options" to options.mapIndexed { i, (text, valueId) ->
            mapOf("type" to "normal", "id" to i + 1, "valueId" to valueId, "content" to mapOf("labels" to listOf(mapOf("text" to text))))
        })
    ))))
    messages.getValue(conversationId).add(message)
    publish("conversation/$conversationId", "message", message)
    return message["internalMessageId"] as String
}

/** After answer (an option's valueId or the text sent to user/bot) the bot goes on with actions (chat actions, as JSON). */
fun ChatApiServer.onBotAnswer(answer: String, actions: List<Map<String, Any?>>) {
    botState.nextActions[answer] = actions
}

/** Pushes data as an MQTT message of type on topic, in the broker envelope the SDK reads. */
private fun ChatApiServer.publish(topic: String, type: String, data: Any) {
    val state = botState
    synchronized(state) {
        // A client of its own each time, trusting what the JVM trusts now (the broker's certificate is made at its start).
        val client = MqttClient(brokerUrl, "chat-bot-${System.nanoTime()}", MemoryPersistence())
        client.connect(MqttConnectOptions().apply { socketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory })
        state.lastPublished = maxOf(state.lastPublished + 1, System.currentTimeMillis())
        val envelope = mapOf("id" to "b-${ids.incrementAndGet()}", "type" to type, "timestamp" to state.lastPublished,
            "data" to gson.toJson(mapOf("type" to type, "data" to data)))
        client.publish(topic, gson.toJson(envelope).toByteArray(), 1, false)
        client.disconnect()
        client.close()
    }
}

/** The bot answers posted to user/bot for a conversation, in order. */
fun ChatApiServer.botAnswers(conversationId: String): List<JsonObject> = botState.answers[conversationId].orEmpty()

/** The server-described requests, in order. */
val ChatApiServer.dynamicRequests: List<DynamicRequest> get() = botState.requests

private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.botRoute(call: ChatApiServer.Call): MockResponse? {
    val path = call.path.removePrefix("/unified-support/").removePrefix("api/v1/")
    val method = call.request.method ?: return null
    return when {
        method == "GET" && path == "user/bot/fetch-page" -> {
            val questionId = call.url.queryParameter("questionId")
            val conversationId = call.url.queryParameter("conversationId")
            if (questionId.isNullOrEmpty() || conversationId.isNullOrEmpty()) error(400, "questionId and conversationId are needed")
            else if (!messages.containsKey(conversationId)) error(404, "unknown conversation")
            else botState.pages[questionId]?.let { json(200, it) } ?: error(404, "no page for $questionId")
        }
        method == "POST" && (path == "user/bot" || path == "builder/user/bot") -> {
            val body = call.body ?: return error(400, "no body")
            val conversationId = body.string("conversationId")
            val list = conversationId?.let { messages[it] } ?: return error(400, "unknown conversation")
            val messageId = body.string("messageId") ?: return error(400, "no messageId")
            botState.answers.getOrPut(conversationId) { CopyOnWriteArrayList() }.add(body)
            val message = mapOf(
                "messageId" to messageId,
                "internalMessageId" to "im-${ids.incrementAndGet()}",
                "contentType" to "text_message",
                "content" to mapOf("version" to 1, "data" to mapOf("content" to body.string("message"))),
                "senderInfo" to mapOf("senderClientId" to ChatApiServer.USER_CLIENT_ID, "senderId" to call.user),
                "timestamp" to System.currentTimeMillis()
            )
            list.add(message)
            json(200, mapOf("success" to true, "internalMessageId" to message["internalMessageId"], "timestamp" to message["timestamp"],
                "actions" to botState.nextActions[body.string("message")].orEmpty()))
        }
        path.startsWith("user/bot/") && (method == "GET" || method == "POST") -> {
            val params = call.url.queryParameterNames.associateWith { call.url.queryParameter(it).orEmpty() }
            // A form's attached files are completed from the parts they name, as completeUpload does.
            call.body?.getAsJsonArray("form_response")?.flatMap { it.asJsonObject.getAsJsonObject("response")?.getAsJsonArray("files")?.toList().orEmpty() }?.forEach {
                completeFile(it.asJsonObject) ?: return error(400, "the parts of ${it.asJsonObject.get("key")} don't match")
            }
            botState.requests.add(DynamicRequest(method, path, params, call.body))
            json(200, mapOf("success" to true, "custom_data" to (call.body ?: params)) + botState.replies[path].orEmpty())
        }
        else -> null
    }
}
