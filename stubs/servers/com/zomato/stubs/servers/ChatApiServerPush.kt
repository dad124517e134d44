// Chat API replacement: the push tokens. It keeps the last token each user's device sent.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse

private val states = Collections.synchronizedMap(WeakHashMap<ChatApiServer, ConcurrentHashMap<String, JsonObject>>())
private val ChatApiServer.pushTokens get() = states.getOrPut(this) { ConcurrentHashMap() }

/** The last add-token body of each user and device, keyed "userId/deviceId". */
val ChatApiServer.pushTokensByDevice: Map<String, JsonObject> get() = pushTokens

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.pushRoute(call: ChatApiServer.Call): MockResponse? =
    when ("${call.request.method} ${call.path}") {
        "POST user/users/push/add-token", "POST user/push/add-token" -> {
            val body = call.body
            val token = body?.get("token")?.takeIf { it.isJsonPrimitive }?.asString
            if (body == null || token.isNullOrBlank()) {
                error(400, "no token")
            } else {
                pushTokens["${call.user}/${body.get("deviceId")?.asString}"] = body
                json(200, mapOf("success" to true))
            }
        }
        else -> null
    }
