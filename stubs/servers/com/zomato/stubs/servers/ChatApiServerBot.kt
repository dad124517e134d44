// Chat API replacement: fetch-page, the bot endpoint and the dynamic requests. It serves the
// item-selection pages it was given (addPage), keeps each bot answer as a user message of its
// conversation, and keeps every server-described request (any other path under user/bot/, GET or
// POST, also reached by "API call on tap" URLs relative to the server without version), answering
// it with what it was sent.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse

/** One server-described request as the server got it. */
class DynamicRequest(val method: String, val path: String, val params: Map<String, String>, val body: JsonObject?)

private class BotState {
    val pages = ConcurrentHashMap<String, Any>()
    val answers = ConcurrentHashMap<String, CopyOnWriteArrayList<JsonObject>>()
    val requests = CopyOnWriteArrayList<DynamicRequest>()
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, BotState>())
private val ChatApiServer.botState get() = states.getOrPut(this) { BotState() }

/** Serves page (a fetch-page response: title, options, button, bg_color) for questionId. */
fun ChatApiServer.addPage(questionId: String, page: Any) {
    botState.pages[questionId] = page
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
        method == "POST" && path == "user/bot" -> {
            val body = call.body ?: return error(400, "no body")
            val conversationId = body.string("conversationId")
            val list = conversationId?.let { messages[it] } ?: return error(400, "unknown conversation")
            val messageId = body.string("messageId") ?: return error(400, "no messageId")
            botState.answers.getOrPut(conversationId) { CopyOnWriteArrayList() }.add(body)
            val message = mapOf(
                "messageId" to messageId,
                "internalMessageId" to "im-${ids.incrementAndGet()}",
                "contentType" to (body.string("type") ?: "text_message"),
                "content" to mapOf("version" to 1, "data" to mapOf("content" to body.string("message"))),
                "timestamp" to System.currentTimeMillis() / 1000
            )
            list.add(message)
            json(200, mapOf("success" to true, "internalMessageId" to message["internalMessageId"], "timestamp" to message["timestamp"]))
        }
        path.startsWith("user/bot/") && (method == "GET" || method == "POST") -> {
            val params = call.url.queryParameterNames.associateWith { call.url.queryParameter(it).orEmpty() }
            botState.requests.add(DynamicRequest(method, path, params, call.body))
            json(200, mapOf("success" to true, "custom_data" to (call.body ?: params)))
        }
        else -> null
    }
}
