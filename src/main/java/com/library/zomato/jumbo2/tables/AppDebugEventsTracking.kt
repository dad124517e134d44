/*
 * Models an app debug event: an event name plus optional snippet info, app metadata and free-form
 * string metadata. Callers take the companion builder, which is prefilled with device and app
 * metadata when a communicator is set. They set fields and call sendToJumbo, which builds the
 * event and hands it to Jumbo. getValueJson turns an event into the JSON payload, adding each
 * optional section only when present and always adding the uppercased app type.
 */
package com.library.zomato.jumbo2.tables

import android.os.Build
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.JumboPayloadBuilder
import org.json.JSONException
import org.json.JSONObject

data class AppDebugEventsTracking private constructor(
    val eventName: EventName,
    val snippetInfo: SnippetInfo?,
    val appMetaData: AppMetaData?,
    val metaData: Map<String, String>?
) {

    /**
     * A fun interface, so callers can pass an event name as a lambda. EVENT_NAME_UNSPECIFIED is
     * used when no name is set.
     */
    fun interface EventName {
        fun getEventName(): String

        companion object {
            val EVENT_NAME_UNSPECIFIED: EventName = EventName {
                "EVENT_NAME_UNSPECIFIED"
            }
        }
    }

    data class SnippetInfo(
        @SerializedName(SNIPPET_NAME) @Expose val snippetName: String?,
        @SerializedName(SCREEN_PAGE_NAME) @Expose val screenPageName: String?,
        @SerializedName(SCREEN_SUBPAGE_NAME) @Expose val screenSubPageName: String?
    ) {

        /**
         * With org.json, putting a null value removes the key, so null fields are left out of the
         * object instead of written as null.
         */
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject {
            return JSONObject().apply {
                put(SNIPPET_NAME, snippetName)
                put(SCREEN_PAGE_NAME, screenPageName)
                put(SCREEN_SUBPAGE_NAME, screenSubPageName)
            }
        }

        companion object {
            const val SNIPPET_NAME = "snippet_name"
            const val SCREEN_PAGE_NAME = "page_name"
            const val SCREEN_SUBPAGE_NAME = "subpage_name"
        }
    }

    /**
     * The builder is mutable and reusable. Each build() takes a snapshot of its current fields.
     */
    data class Builder(
        private var eventName: EventName = EventName.EVENT_NAME_UNSPECIFIED,
        private var snippetInfo: SnippetInfo? = null,
        private var appMetaData: AppMetaData? = null,
        private var metaData: Map<String, String>? = null
    ) {
        fun setAppMetaData(appMetaData: AppMetaData?) = apply {
            this.appMetaData = appMetaData
        }

        fun setEventName(eventName: EventName) = apply {
            this.eventName = eventName
        }

        fun setMetaData(metaData: Map<String, String>?) = apply {
            this.metaData = metaData
        }

        fun setSnippetInfo(value: SnippetInfo?) = apply {
            this.snippetInfo = value
        }

        fun build(): AppDebugEventsTracking {
            return AppDebugEventsTracking(
                this.eventName,
                this.snippetInfo,
                this.appMetaData,
                this.metaData
            )
        }

        /**
         * Builds a new event from the current fields and sends it at once.
         */
        fun sendToJumbo(){
            Jumbo.sendToJumbo(
                this.build()
            )
        }
    }

    companion object {
        const val VAR_1 = "var1"
        const val VAR_2 = "var2"
        const val VAR_3 = "var3"
        const val VAR_4 = "var4"
        const val JUMBO_APP_DEBUG_EVENTS = "app_debug_events"

        /**
         * Every access returns a new Builder. Device and app metadata are filled in only when
         * Jumbo.jumboAppCommunicator is non-null. For example, SDK_INT 33 becomes "33", and the
         * device model is the maker and model joined by two spaces.
         */
        val builder: Builder
            get() {
                val builder = Builder()
                Jumbo.jumboAppCommunicator?.let {
                    builder.setAppMetaData(
                        AppMetaData.Builder()
                            .setOSVersion(Build.VERSION.SDK_INT.toString())
                            .setDeviceModel(Build.MANUFACTURER + "  " + Build.MODEL)
                            .setAppVersion(it.versionString)
                            .build()
                    )
                }
                return builder
            }

        @JvmStatic
        @Throws(JSONException::class)
        fun getValueJson(appDebugEvents: AppDebugEventsTracking): JSONObject {
            val jsonObject = JSONObject()

            JumboPayloadBuilder.addValueIfAvailable(
                jsonObject,
                "event_name",
                appDebugEvents.eventName.getEventName()
            )

            // The snippet_info, app_meta_data and metadata keys are each added only when the
            // matching field is non-null.
            appDebugEvents.snippetInfo?.let {
                jsonObject.put("snippet_info", it.toJSONObject())
            }

            appDebugEvents.appMetaData?.let {
                jsonObject.put("app_meta_data", JumboPayloadBuilder.getValueJson(it))
            }
            appDebugEvents.metaData?.let {
                // The string map is copied into a nested JSON object, one key per entry.
                jsonObject.put("metadata", JSONObject(it))
            }
            // The app type is uppercased. For example, "app" becomes "APP".
            jsonObject.put("app_type", Jumbo.jumboAppCommunicator.appType.uppercase())

            return jsonObject
        }
    }
}
