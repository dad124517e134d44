package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

data class PerformanceTrackerConfig(
        val shouldEnablePerformanceTracing: Boolean,
        val customTracePrefix: String
) {
    /**
     * Set only by startPerformanceTracking when tracing is enabled; otherwise it stays 0.
     */
    var startTime : Long = 0
    // This will hold the start times of the event
}
