/*
 * Describes one tracking entry as read by Gson: a table name, a shared payload string and a set of
 * per-event payloads. EventNames keeps the payloads for tap, impression and served in fields and
 * every other event key in a map. EventNamesDeserializer fills them whenever Gson reads an
 * EventNames, and getPayload then looks up a payload by event type.
 */
package com.zomato.ui.atomiclib.uitracking

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type
import java.util.HashMap

data class TrackingData(

    @SerializedName("table_name")
    @Expose
    val tableName: String? = null,

    @SerializedName("payload")
    @Expose
    var commonPayload: String? = null,

    @SerializedName("event_names")
    @Expose
    val eventNames: EventNames? = null

) : Serializable {

    /**
     * Gson reads this class only through EventNamesDeserializer, so its contents come from that
     * loop and not from the field annotations; extraEventNames carries no annotation and is filled
     * there or in code.
     */
    @JsonAdapter(EventNamesDeserializer::class)
    class EventNames(
        @SerializedName("tap")
        @Expose
        var tapPayload: String? = null, // store tap payload

        @SerializedName("impression")
        @Expose
        var impressionPayload: String? = null, // store impression payload

        @SerializedName("served")
        @Expose
        var servePayload: String? = null, // store served payload

        var extraEventNames: MutableMap<String, String>? = null

    ) : Serializable {

        // fetch payload based on event type
        fun getPayload(type: String): String? {
            // Only tap, impression and served have fields; every other type, including the
            // constants below such as scroll or copy, is looked up in extraEventNames, and the
            // result is null when that map is null or lacks the key. Example: after reading
            // {"tap":"a","scroll":"b"}, getPayload("scroll") returns b and getPayload("copy")
            // returns null.
            return when (type) {
                TAP -> tapPayload
                IMPRESSION -> impressionPayload
                SERVED -> servePayload
                else -> extraEventNames?.get(type)
            }
        }

        companion object {
            const val TAP = "tap"
            const val IMPRESSION = "impression"
            const val SERVED = "served"
            const val GENERIC = "generic"
            const val COMPLETED = "completed"
            const val APPLY_CLICKED = "apply_click"
            const val ON_SCRATCH = "scratch"
            const val PLAY = "play"
            const val SCROLL = "scroll"
            const val COPY = "copy"
            const val START = "start"
            const val PAUSE = "pause"
            const val PAGE_SUCCESS = "page_success"
            const val PAGE_DISMISS = "page_dismiss"
            const val TEXT_FIELD_FILLED = "text_field_filled"
            const val SUCCESS = "success"
            const val FAILURE = "failure"
        }


    }

    class EventNamesDeserializer :
        JsonDeserializer<EventNames> {
        override fun deserialize(
            json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
        ): EventNames {
            // A null element gives null here, so the loop runs over an empty set and an EventNames
            // with every payload null is returned.
            val jsonObject = json?.asJsonObject
            val eventNames = EventNames()

            for ((key, value) in jsonObject?.entrySet() ?: emptySet<Map.Entry<String, JsonElement>>()) {
                when (key) {
                    EventNames.TAP -> {
                        eventNames.tapPayload = value?.asString
                    }

                    EventNames.IMPRESSION -> {
                        eventNames.impressionPayload = value?.asString
                    }

                    EventNames.SERVED -> {
                        eventNames.servePayload = value?.asString
                    }

                    else -> {
                        // The map is created on the first key that is not tap, impression or
                        // served, so it stays null when every key is a known one; each other key
                        // is stored with its string value under its own name.
                        eventNames.extraEventNames.let { existingNames ->
                            if (existingNames == null) {
                                eventNames.extraEventNames = HashMap()
                            }
                            eventNames.extraEventNames!![key] = value.asString
                        }
                    }
                }
            }
            return eventNames
        }
    }
}
