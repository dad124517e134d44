/*
 * A body with one field, a two-level map ending in string lists, which Gson writes under the key
 * events.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReceiptsEventsBody(
    @SerializedName("events")
    @Expose
    val eventsMap: Map<String, Map<String, List<String>>>
) : Serializable
