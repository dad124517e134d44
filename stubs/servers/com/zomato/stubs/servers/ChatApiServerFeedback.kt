// Chat API replacement: participants, read receipts and the feedback forms. It keeps each
// conversation's members, who read which message (from the read events the app sends), the
// feedback forms it is handed and what was submitted to them.
package com.zomato.stubs.servers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse

/** A member of a conversation, as the participant and read-receipt lists show them. */
class ChatParticipant(val userId: String, val name: String, val photoUrl: String, val clientId: Int)

private class FeedbackState {
    val members = ConcurrentHashMap<String, ConcurrentHashMap<String, ChatParticipant>>()
    /** For each internalMessageId, the time (epoch milliseconds, as the app reads it) each user first read it. */
    val reads = ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>()
    val forms = ConcurrentHashMap<String, Map<String, Any?>>()
    /** The conversation or feedback id and the body of each feedback submitted. */
    val submitted = CopyOnWriteArrayList<Pair<String, JsonObject>>()
}

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, FeedbackState>())
private val ChatApiServer.feedbackState get() = states.getOrPut(this) { FeedbackState() }

/** Makes the user a member of the conversation. */
fun ChatApiServer.addParticipant(conversationId: String, participant: ChatParticipant) {
    feedbackState.members.getOrPut(conversationId) { ConcurrentHashMap() }[participant.userId] = participant
}

/** Serves this form (the "feedback" object of a CSAT form) for a conversation id or a feedback id. */
fun ChatApiServer.addFeedbackForm(conversationOrFeedbackId: String, feedback: Map<String, Any?>) {
    feedbackState.forms[conversationOrFeedbackId] = feedback
}

/** The bodies of the feedback submitted, in order. */
val ChatApiServer.feedbackSubmitted: List<JsonObject> get() = feedbackState.submitted.map { it.second }

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.feedbackRoute(call: ChatApiServer.Call): MockResponse? {
    val state = feedbackState
    val query = call.url::queryParameter
    return when ("${call.request.method} ${call.path}") {
        "GET alpha/group/participants" -> json(200, mapOf("success" to true, "participants" to
            state.members[query("conversationId")]?.values.orEmpty().map {
                mapOf("userId" to it.userId, "name" to it.name, "photoUrl" to it.photoUrl, "clientId" to it.clientId,
                    "presence" to mapOf("presencePubsubConfig" to mapOf("topic" to "presence/${it.userId}", "qos" to 1)))
            }))
        "POST user/users/event-receipts" -> {
            val now = System.currentTimeMillis()
            call.body?.getAsJsonObject("events")?.entrySet()?.forEach { (_, events) ->
                (events as? JsonObject)?.getAsJsonArray("read")?.forEach { id ->
                    state.reads.getOrPut(id.asString) { ConcurrentHashMap() }.putIfAbsent(call.user, now)
                }
            }
            json(200, mapOf("success" to true))
        }
        "GET user/users/receipts" -> {
            val members = state.members[query("conversationId")].orEmpty()
            val readers = state.reads[query("internalMessageId")].orEmpty().mapNotNull { (user, time) ->
                members[user]?.let {
                    mapOf("userId" to it.userId, "userName" to it.name, "photoUrl" to it.photoUrl, "clientId" to it.clientId, "timestamp" to time)
                }
            }
            json(200, mapOf("success" to true, "events" to mapOf("read" to readers)))
        }
        "GET user/users/csatForm" -> form(query("conversationId"))
        "GET user/feedback-service/form" -> form(query("id"))
        "POST user/users/csat" -> submit(call.body, call.body?.get("conversationId"))
        "POST user/feedback-service/submit" -> submit(call.body, call.body?.get("id"))
        else -> null
    }
}

private fun ChatApiServer.form(key: String?): MockResponse {
    val form = key?.let { feedbackState.forms[it] } ?: return error(404, "no feedback form")
    return json(200, mapOf("success" to true, "shouldShowCsat" to feedbackState.submitted.none { it.first == key }, "feedback" to form))
}

private fun JsonElement?.orNull() = this?.takeIf { !it.isJsonNull }

/** Takes a feedback for a known form and rating, once, with every mandatory question answered. */
private fun ChatApiServer.submit(body: JsonObject?, key: JsonElement?): MockResponse {
    val id = key.orNull()?.asString
    val form = id?.let { feedbackState.forms[it] } ?: return error(404, "no feedback form")
    if (body == null) return error(400, "no feedback")
    if (feedbackState.submitted.any { it.first == id }) return error(409, "feedback already given")
    val ratingId = body.get("ratingId").orNull()?.asInt
    val feedbackRatingId = body.get("feedbackRatingId").orNull()?.asString
    val rating = (form["questionnaireV2"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().find {
        (ratingId != null && (it["ratingId"] as? Number)?.toInt() == ratingId) ||
            (feedbackRatingId != null && it["feedbackRatingId"] == feedbackRatingId)
    } ?: return error(400, "unknown rating")
    val answers = body.get("questionnaire").orNull()?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        .associateBy { it.get("questionId").orNull()?.asInt }
    val unanswered = (rating["questions"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().any { question ->
        val answer = answers[(question["questionId"] as? Number)?.toInt()]
        question["mandatory"] == true && (answer == null ||
            (answer.get("answers").orNull()?.asJsonArray?.size() ?: 0) == 0 &&
            answer.get("answerText").orNull()?.asString.isNullOrBlank())
    }
    if (unanswered) return error(400, "answer every mandatory question")
    feedbackState.submitted.add(id to body)
    return json(200, mapOf("success" to true))
}
