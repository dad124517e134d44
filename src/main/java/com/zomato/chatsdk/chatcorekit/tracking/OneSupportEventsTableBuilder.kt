/*
 * Turns one support chat event's tracking fields into a HashMap keyed by the `ename` strings of
 * BuilderConstants. It inherits the fourteen shared fields from UnifiedChatEventsTableBuilder by
 * overriding them, and adds fields for page, journey, message, form and component state. Callers
 * fill the fields through named constructor arguments or property setters, then call `build()`
 * once they are set. `build()` does not call the base version, so it writes the shared keys again
 * itself.
 */
package com.zomato.chatsdk.chatcorekit.tracking

/**
 * Each overridden property has its own backing field, and the base constructor runs with all
 * defaults. Because the properties are open, base-class code such as `setEventName` reads and
 * writes this subclass's values through virtual dispatch.
 */
class OneSupportEventsTableBuilder(
        override var eventName: String? = null,
        override var hostId: Int? = null,
        override var channelId: Int? = null,
        override var businessId: Int? = null,
        override var ticketId: Int? = null,
        override var conversationId: String? = null,
        override var chatSessionId: String? = null,
        override var traceId: String? = null,
        override var sdkVersion: String? = null,
        override var appVersion: String? = null,
        override var httpCode: Int? = null,
        override var errorMessage: String? = null,
        override var metadata: HashMap<String, String>? = null,
        override var clientId: Int? = null,

        var url: String? = null,
        var pageId: String? = null,
        var previousPageId: String? = null,
        var journeyVariableId: String? = null,
        var previousJourneyVariableId: String? = null,
        var previousInternalMessageId: String? = null,
        var messageId: String? = null,
        var internalMessageId: String? = null,
        var formData: String? = null,
        var journeyId: String? = null,
        var componentId: String? = null,
        var componentType: String? = null,
        var customReplyBoxEnabled: Boolean? = null
) : UnifiedChatEventsTableBuilder() {
    /**
     * A key added to the base `build()` will not appear in this map unless it is also copied here,
     * because this override never calls `super.build()`.
     */
    override fun build(): HashMap<String, Any?> {
        // A new map is made on every call, so setting a field after `build()` does not change a
        // map that was already returned.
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
        // The metadata HashMap is stored as the same reference, so changing that map after
        // `build()` also changes the returned event data.
        data[BuilderConstants.METADATA_KEY.ename] = metadata
        // The entries from here on exist only for OneSupport events. Their constants carry no
        // `_KEY` suffix, unlike the shared ones above.
        data[BuilderConstants.URL.ename] = url
        data[BuilderConstants.MESSAGE_ID.ename] = messageId
        data[BuilderConstants.INTERNAL_MESSAGE_ID.ename] = internalMessageId
        data[BuilderConstants.FORM_DATA.ename] = formData
        data[BuilderConstants.JOURNEY_ID.ename] = journeyId
        data[BuilderConstants.COMPONENT_ID.ename] = componentId
        data[BuilderConstants.COMPONENT_TYPE.ename] = componentType
        data[BuilderConstants.PAGE_ID.ename] = pageId
        data[BuilderConstants.PREVIOUS_PAGE_ID.ename] = previousPageId
        data[BuilderConstants.JOURNEY_VARIABLE_ID.ename] = journeyVariableId
        data[BuilderConstants.PREVIOUS_JOURNEY_VARIABLE_ID.ename] = previousJourneyVariableId
        data[BuilderConstants.PREVIOUS_INTERNAL_MESSAGE_ID.ename] = previousInternalMessageId
        // Because the Boolean is nullable, the map keeps "never set" (null) apart from an explicit
        // false.
        data[BuilderConstants.CUSTOM_REPLY_BOX_ENABLED.ename] = customReplyBoxEnabled
        return data
    }

}
