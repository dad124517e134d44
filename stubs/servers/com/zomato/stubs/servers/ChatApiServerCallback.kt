// Chat API replacement: callback requests, ticket forms and raised tickets, and the support hub pages.
// A callback request is kept by its session id; retry, cancel and the support side (updateCallback)
// change its state, and each change is also published as a "callbackSession" message on the
// request's topic, through the broker that pubsubconfig names (the local mosquitto). A raised ticket
// is checked against the form (required fields answered) and completes its attached uploads.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** One callback request: requested, then missed or called again (retries), or cancelled. */
class CallbackRequest(val sessionId: String, val user: String) {
    @Volatile
    var status = "requested"

    @Volatile
    var retries = 0

    /** The agent who took the request, once one has. */
    @Volatile
    var agent: String? = null

    /** When it was last requested, for the time left to the call. */
    @Volatile
    var requestedAt = System.currentTimeMillis()
}

/** What a new server holds until told otherwise: a ticket form and the support hub's first page. */
private class CallbackState {
    val callbacks = ConcurrentHashMap<String, CallbackRequest>()
    @Volatile
    var ticketForm: TicketForm? = TicketForm("Report a problem", listOf(
        TicketFormField("subject", "What went wrong?"),
        TicketFormField("photos", "Photos", type = "media", optional = true)
    ))
    /** The body of each ticket raised, with the conversation opened for it. */
    val tickets = CopyOnWriteArrayList<Pair<String, JsonObject>>()
    val hubPages = ConcurrentHashMap(mapOf("" to SupportHubPage(
        topics = listOf("Order issues" to "app://unified-support/raise-ticket", "Call me back" to "app://unified-support/callback?orderId=order-1"),
        actions = listOf("Chat with us" to "app://unified-support/conversation?flowType=support")
    )))
    @Volatile
    var hubDown = false
    var publisher: MqttClient? = null
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, CallbackState>())
private val ChatApiServer.callbackState get() = states.getOrPut(this) { CallbackState() }

/** The callback requests made so far, by session id. */
val ChatApiServer.callbackRequests: Map<String, CallbackRequest> get() = callbackState.callbacks

/** One field of the ticket form: typed text, or files ("media") picked from the device. */
class TicketFormField(val id: String, val title: String, val type: String = "text", val optional: Boolean = false)

/** The ticket form: its title and fields, and the footer's two buttons. */
class TicketForm(val title: String, val fields: List<TicketFormField>)

/** Serves this form to user/users/form, and raises tickets against it. */
fun ChatApiServer.setTicketForm(form: TicketForm) {
    callbackState.ticketForm = form
}

/** The form as user/users/form answers it: one section holding the fields. */
private fun formOf(form: TicketForm) = mapOf(
    "header" to mapOf("title" to mapOf("text" to form.title)),
    "sections" to listOf(mapOf("id" to "details", "input_fields" to form.fields.map { field ->
        mapOf(
            "type" to field.type, "question_id" to field.id, "title" to mapOf("text" to field.title),
            "is_optional" to field.optional,
            "content" to if (field.type == "media") mapOf(
                "max_upload_count" to 3,
                "attachment_buttons" to listOf(mapOf(
                    "button" to mapOf("text" to "Add a file"),
                    "button_action" to mapOf("type" to "attachment", "content" to mapOf("upload_method" to "file", "allowed_media_types" to listOf("image/*")))
                ))
            ) else mapOf("hint" to mapOf("text" to field.title))
        )
    })),
    "footer" to mapOf("left_button" to mapOf("text" to "Cancel"), "right_button" to mapOf("text" to "Raise ticket"))
)

/** The conversation id and the body of each ticket raised, in order. */
val ChatApiServer.ticketsRaised: List<Pair<String, JsonObject>> get() = callbackState.tickets

/** A support hub page: help topics shown as rows and actions shown as cards with a button; each opens its link. */
class SupportHubPage(val topics: List<Pair<String, String>>, val actions: List<Pair<String, String>> = emptyList())

/** Serves this page to get-user-page calls whose page_id query is pageId ("" when none is sent). */
fun ChatApiServer.addSupportHubPage(page: SupportHubPage, pageId: String = "") {
    callbackState.hubPages[pageId] = page
}

private fun deeplink(link: String) = mapOf("type" to "deeplink", "data" to mapOf("deeplink" to link))

/** The page as a go-to action whose items the support hub shows. */
private fun hubResponse(pageId: String, page: SupportHubPage): Map<String, Any?> {
    val topics = page.topics.mapIndexed { i, (title, link) ->
        mapOf(
            "id" to "$pageId-topic-$i", "layout_config" to mapOf("snippet_type" to "text_snippet_type_3"),
            "data" to mapOf("title" to mapOf("text" to title), "click_action" to deeplink(link))
        )
    }
    val actions = page.actions.takeIf { it.isNotEmpty() }?.let { list ->
        mapOf(
            "id" to "$pageId-actions",
            "layout_config" to mapOf("snippet_type" to "v2_image_text_snippet_type_37", "layout_type" to "grid", "section_count" to list.size),
            "v2_image_text_snippet_type_37" to mapOf("items" to list.mapIndexed { i, (title, link) ->
                mapOf("id" to "$pageId-action-$i", "title" to mapOf("text" to title),
                    "right_button" to mapOf("text" to title, "click_action" to deeplink(link)))
            })
        )
    }
    return mapOf("success_action" to mapOf("type" to "go_to", "data" to mapOf("page_id" to pageId, "items" to topics + listOfNotNull(actions))))
}

/** While true, the support hub answers 503, as when the OS is down. */
fun ChatApiServer.setSupportHubDown(down: Boolean) {
    callbackState.hubDown = down
}

/** The support side: the request's state (and its agent) change, and the session goes out on its topic. */
fun ChatApiServer.updateCallback(sessionId: String, status: String, agent: String? = null) {
    val callback = callbackState.callbacks[sessionId] ?: error("unknown callback request $sessionId")
    callback.status = status
    agent?.let { callback.agent = it }
    publishSession(callback)
}

private fun topicOf(sessionId: String) = "callback/$sessionId"

/** The session as the callback screen reads it; its texts, timer and footer follow the request's state. */
private fun sessionOf(callback: CallbackRequest): Map<String, Any?> {
    val requested = callback.status == "requested"
    val left = (CALL_WINDOW_SECONDS - (System.currentTimeMillis() - callback.requestedAt) / 1000).coerceAtLeast(0)
    return mapOf(
        "conversation_id" to callback.sessionId,
        "session_id" to callback.sessionId,
        "callback_status" to callback.status,
        "conversationUserPubsubConfig" to mapOf("topic" to topicOf(callback.sessionId), "qos" to 1),
        "header" to mapOf("title" to mapOf("text" to "Call back")),
        "callback_status_text" to mapOf(
            "text" to when (callback.status) {
                "requested" -> "We will call you back shortly (request ${callback.retries + 1})"
                "missed" -> "We could not reach you"
                else -> "Your callback request is ${callback.status}"
            }
        ),
        "callback_status_end_text" to mapOf("text" to "Our agent will call you any moment now"),
        "timer_data" to if (requested) mapOf("total_time" to CALL_WINDOW_SECONDS, "remaining_time" to left) else null,
        "agent_details_data" to callback.agent?.let {
            mapOf(
                "agent_name" to mapOf("text" to it),
                "subtitle" to mapOf("text" to "Your support agent"),
                "left_action_button" to mapOf("text" to "Chat")
            )
        },
        "footer_button" to mapOf(
            "button" to mapOf("text" to if (requested) "Cancel request" else "Call me again"),
            "buttonAction" to mapOf("type" to if (requested) "cancel_callback" else "retry_callback")
        ),
        "cancel_popup" to mapOf(
            "title" to mapOf("text" to "Cancel your callback request?"),
            "positive_action" to mapOf("text" to "Yes, cancel"),
            "neutral_action" to mapOf("text" to "No")
        ),
        "callback_resolved_popup" to mapOf(
            "title" to mapOf("text" to "Should we call you again?"),
            "positive_action" to mapOf("text" to "Yes, call me"),
            "neutral_action" to mapOf("text" to "No")
        ),
    )
}

private const val CALL_WINDOW_SECONDS = 120L

/** Publishes the session on its topic, when a broker is set. */
private fun ChatApiServer.publishSession(callback: CallbackRequest) {
    if (brokerUrl.isBlank()) return
    val state = callbackState
    val client = synchronized(state) {
        state.publisher?.takeIf { it.isConnected }
            ?: MqttClient(brokerUrl, "chat-api-${System.nanoTime()}", MemoryPersistence()).apply { connect() }
                .also { state.publisher = it }
    }
    // The broker's envelope carries the message (its type and data) as a string.
    val message = gson.toJson(mapOf("type" to "callbackSession", "data" to sessionOf(callback)))
    val envelope = mapOf("id" to "m-${ids.incrementAndGet()}", "type" to "callbackSession", "data" to message, "timestamp" to System.currentTimeMillis() / 1000)
    client.publish(topicOf(callback.sessionId), gson.toJson(envelope).toByteArray(), 1, false)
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
                callback.requestedAt = System.currentTimeMillis()
            }
            publishSession(callback)
            json(200, mapOf("session" to sessionOf(callback)))
        }
        "GET user/users/form" -> json(200, mapOf("form" to formOf(state.ticketForm ?: return error(404, "no ticket form"))))
        "POST user/users/raiseTicket" -> {
            val form = state.ticketForm ?: return error(404, "no ticket form")
            val answers = call.body?.getAsJsonArray("form_response")?.associate {
                it.asJsonObject.get("id").asString to it.asJsonObject.getAsJsonObject("response")
            }.orEmpty()
            // A required field needs a text, or at least one uploaded file.
            val missing = form.fields.filter { !it.optional }.map { it.id }.filter { id ->
                val answer = answers[id]
                answer == null || (answer.get("text")?.asString.isNullOrBlank() && (answer.getAsJsonArray("files")?.size() ?: 0) == 0)
            }
            if (missing.isNotEmpty()) return error(400, "missing ${missing.joinToString()}")
            // Each attached file is completed from the parts it names, as completeUpload does.
            answers.values.flatMap { it.getAsJsonArray("files")?.map { file -> file.asJsonObject }.orEmpty() }.forEach {
                completeFile(it) ?: return error(400, "the parts of ${it.get("key")} don't match")
            }
            val conversationId = "ticket-${ids.incrementAndGet()}"
            messages[conversationId] = CopyOnWriteArrayList()
            state.tickets.add(conversationId to call.body!!)
            json(200, mapOf("conversation_id" to conversationId))
        }
        "POST builder/user/get-user-page" -> {
            if (state.hubDown) return error(503, "support hub is down")
            val pageId = call.url.queryParameter("page_id").orEmpty()
            val page = state.hubPages[pageId] ?: return error(404, "no such page")
            json(200, hubResponse(pageId, page))
        }
        else -> null
    }
}
