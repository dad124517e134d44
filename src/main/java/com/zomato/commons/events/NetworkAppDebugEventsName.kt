package com.zomato.commons.events

import com.library.zomato.jumbo2.tables.AppDebugEventsTracking

/**
 * Debug events of the network kit.
 */
enum class NetworkAppDebugEventsName : AppDebugEventsTracking.EventName {
    API_CURL;

    override fun getEventName(): String = name
}
