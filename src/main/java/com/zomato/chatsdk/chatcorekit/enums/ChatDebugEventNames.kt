package com.zomato.chatsdk.chatcorekit.enums

import com.library.zomato.jumbo2.tables.AppDebugEventsTracking

/** Debug events of the chat SDK. */
enum class ChatDebugEventNames : AppDebugEventsTracking.EventName {
    API_ACTION_DATA_EMPTY_PARAMS_EVENT_NAME;

    override fun getEventName(): String = name
}
