/*
 * Holds the tracking fields shared by all chat events and flattens them into a HashMap through
 * `build()`. Subclasses override the open properties and `build()` to add their own keys.
 * `setEventName` lets callers set the event name by a method call.
 */
package com.zomato.chatsdk.chatcorekit.tracking

open class UnifiedChatEventsTableBuilder(
        open var eventName: String? = null,
        open var hostId: Int? = null,
        open var channelId: Int? = null,
        open var businessId: Int? = null,
        open var ticketId: Int? = null,
        open var conversationId: String? = null,
        open var chatSessionId: String? = null,
        open var traceId: String? = null,
        open var sdkVersion: String? = null,
        open var appVersion: String? = null,
        open var httpCode: Int? = null,
        open var errorMessage: String? = null,
        open var metadata: HashMap<String, String>? = null,
        open var clientId: Int? = null
) {

    /** The call form of setting eventName, for the callers that use it. */
    @JvmName("withEventName")
    fun setEventName(eventName: String?) {
        // Since `eventName` is open, this assignment goes through any subclass override and
        // updates that subclass's field.
        this.eventName = eventName
    }

    /**
     * Every field is put even when it is null. Unset fields therefore appear as null-valued
     * entries instead of being left out. For example, a builder with only `eventName` set still
     * yields all fourteen puts, thirteen of them with null values.
     */
    open fun build(): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        data[BuilderConstants.EVENT_NAME_KEY.ename] = eventName
        data[BuilderConstants.HOST_ID_KEY.ename] = hostId
        data[BuilderConstants.CLIENT_ID_KEY.ename] = clientId
        data[BuilderConstants.CHANNEL_ID_KEY.ename] = channelId
        data[BuilderConstants.BUSINESS_ID_KEY.ename] = businessId
        data[BuilderConstants.TICKET_ID_KEY.ename] = ticketId
        data[BuilderConstants.CONVERSATION_ID_KEY.ename] = conversationId
        data[BuilderConstants.CHAT_SESSION_ID_KEY.ename] = chatSessionId
        data[BuilderConstants.TRACE_ID_KEY.ename] = traceId
        data[BuilderConstants.SDK_VERSION_KEY.ename] = sdkVersion
        data[BuilderConstants.APP_VERSION_KEY.ename] = appVersion
        data[BuilderConstants.HTTP_CODE_KEY.ename] = httpCode
        data[BuilderConstants.ERROR_MESSAGE_KEY.ename] = errorMessage
        // The metadata map goes in by reference, not as a copy.
        data[BuilderConstants.METADATA_KEY.ename] = metadata
        return data
    }
}
