// Chat API replacement: callback requests, ticket forms and raised tickets, and the support hub pages.
// A callback request is kept by its session id; retry and cancel change its state, and each change
// is also published as a "callbackSession" message on the request's topic, through the broker that
// pubsubconfig names (the local mosquitto).
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** One callback request: requested, then called again (retries) or cancelled. */
class CallbackRequest(val sessionId: String, val user: String) {
    @Volatile
    var status = "requested"

    @Volatile
    var retries = 0
}

private class CallbackState {
    val callbacks = ConcurrentHashMap<String, CallbackRequest>()
    val ticketForms = ConcurrentHashMap<String, Map<String, Any?>>()
    /** The body of each ticket raised, with the conversation opened for it. */
    val tickets = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    val hubPages = ConcurrentHashMap<String, Map<String, Any?>>()
    @Volatile
    var hubDown = false
    var publisher: MqttClient? = null
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, CallbackState>())
private val ChatApiServer.callbackState get() = states.getOrPut(this) { CallbackState() }

/** The callback requests made so far, by session id. */
val ChatApiServer.callbackRequests: Map<String, CallbackRequest> get() = callbackState.callbacks

/** Serves this form (the "form" object of user/users/form) to every user; "" is the default flow. */
fun ChatApiServer.addTicketForm(form: Map<String, Any?>, flow: String = "") {
    callbackState.ticketForms[flow] = form
}

/** The conversation id and the body of each ticket raised, in order. */
val ChatApiServer.ticketsRaised: List<Pair<String, JsonObject>> get() = callbackState.tickets

/** Serves this response to get-user-page calls whose page_id query is pageId ("" when none is sent). */
fun ChatApiServer.addSupportHubPage(page: Map<String, Any?>, pageId: String = "") {
    callbackState.hubPages[pageId] = page
}

/** While true, the support hub answers 503, as when the OS is down. */
fun ChatApiServer.setSupportHubDown(down: Boolean) {
    callbackState.hubDown = down
}

private fun topicOf(sessionId: String) = "callback/$sessionId"

/** The session as the callback screen reads it; its footer and texts follow the request's state. */
private fun sessionOf(callback: CallbackRequest): Map<String, Any?> {
    val requested = callback.status == "requested"
    return mapOf(
        "conversation_id" to callback.sessionId,
        "session_id" to callback.sessionId,
        "callback_status" to callback.status,
        "conversationUserPubsubConfig" to mapOf("topic" to topicOf(callback.sessionId), "qos" to 1),
        "header" to mapOf("title" to mapOf("text" to "Call back")),
        "callback_status_text" to mapOf(
            "text" to if (requested) "We will call you back shortly (request ${callback.retries + 1})"
            else "Your callback request is ${callback.status}"
        ),
        "timer_data" to if (requested) mapOf("total_time" to 120, "remaining_time" to 120) else null,
        "footer_button" to mapOf(
            "button" to mapOf("text" to if (requested) "Cancel request" else "Call me again"),
            "buttonAction" to mapOf("type" to if (requested) "cancel_callback" else "retry_callback")
        ),
        "cancel_popup" to mapOf(
            "title" to mapOf("text" to "Cancel your callback request?"),
            "positive_action" to mapOf("text" to "Yes, cancel"),
            "neutral_action" to mapOf("text" to "No")
        ),
    )
}

/** Publishes the session on its topic, when a broker is set. */
private fun ChatApiServer.publishSession(callback: CallbackRequest) {
    if (brokerUrl.isBlank()) return
    val state = callbackState
    val client = synchronized(state) {
        state.publisher?.takeIf { it.isConnected }
            ?: MqttClient(brokerUrl, "chat-api-${System.nanoTime()}", MemoryPersistence()).apply { connect() }
                .also { state.publisher = it }
    }
    val message = mapOf("type" to "callbackSession", "data" to sessionOf(callback))
    client.publish(topicOf(callback.sessionId), gson.toJson(message).toByteArray(), 1, false)
}

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.callbackRoute(call: ChatApiServer.Call): MockResponse? {
    val state = callbackState
    return when ("${call.request.method} ${call.path}") {
        "POST user/users/callback/getOrCreateConversation" -> {
            val asked = call.body?.get("sessionId")?.takeIf { it.isJsonPrimitive }?.asString
            val id = asked?.takeIf { it.isNotBlank() } ?: "cb-${ids.incrementAndGet()}"
            val callback = state.callbacks.getOrPut(id) { CallbackRequest(id, call.user) }
            if (callback.user != call.user) return error(403, "not your callback request")
            json(200, mapOf("session" to sessionOf(callback)))
        }
        "POST user/users/callback/requestCallAgain", "POST user/users/callback/closeRequest" -> {
            val callback = state.callbacks[call.conversation.orEmpty()]?.takeIf { it.user == call.user }
                ?: return error(404, "unknown callback request")
            if (call.path.endsWith("closeRequest")) {
                callback.status = "cancelled"
            } else {
                callback.status = "requested"
                callback.retries++
            }
            publishSession(callback)
            json(200, mapOf("session" to sessionOf(callback)))
        }
        "GET user/users/form" -> {
            val form = state.ticketForms[call.url.queryParameter("flow").orEmpty()] ?: state.ticketForms[""]
                ?: return error(404, "no ticket form")
            json(200, mapOf("form" to form))
        }
        "POST user/users/raiseTicket" -> {
            val body = call.body ?: return error(400, "no form response")
            if ((body.getAsJsonArray("form_response")?.size() ?: 0) == 0) return error(400, "no form response")
            val conversationId = "ticket-${ids.incrementAndGet()}"
            messages[conversationId] = CopyOnWriteArrayList()
            state.tickets.add(conversationId to body)
            json(200, mapOf("conversation_id" to conversationId))
        }
        "POST builder/user/get-user-page" -> {
            if (state.hubDown) return error(503, "support hub is down")
            val page = state.hubPages[call.url.queryParameter("page_id").orEmpty()]
                ?: return error(404, "no such page")
            json(200, page)
        }
        else -> null
    }
}
