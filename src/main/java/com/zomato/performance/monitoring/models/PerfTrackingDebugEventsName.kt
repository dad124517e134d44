package com.zomato.performance.monitoring.models

import com.library.zomato.jumbo2.tables.AppDebugEventsTracking

/**
 * Names of the performance events sent to the tracker's app_debug_events table.
 */
enum class PerfTrackingDebugEventsName : AppDebugEventsTracking.EventName {
    ANR_APP_EXIT_INFO_REPORTING,
    NETWORK_USAGE_REPORTING;

    override fun getEventName() = name
}
