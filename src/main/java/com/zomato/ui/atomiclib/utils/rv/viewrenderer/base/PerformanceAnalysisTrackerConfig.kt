/*
 * Mutable settings hold a global tracing switch, log prefixes for create and bind timings, system
 * and method tracing flags for each phase, and optional trace tags. By default every flag is off
 * and every tag is null.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

/**
 * Every property is a var, so a shared instance can be changed after it is built, which also
 * changes its data-class equality and hash.
 */
data class PerformanceAnalysisTrackerConfig(
        var shouldEnableGlobalPerformanceTracing: Boolean = false,
        // Global Logger Trace Prefix
        var customOnCreateLoggerPrefix: String = "ZPerfTraceLogger: onCreate time taken : ",
        var customOnBindLoggerPrefix: String = "ZPerfTraceLogger: onBind time taken : ",

        // In depth Global Tracer Events
        var shouldEnableOnCreateSystemTracing: Boolean = false,
        var shouldEnableOnCreateMethodTracing: Boolean = false,
        var shouldEnableOnBindSystemTracing: Boolean = false,
        var shouldEnableOnBindMethodTracing: Boolean = false,

        // Global Tracer Constant Prefix
        var onCreateSystemTraceTag: String? = null,
        var onBindSystemTraceTag: String? = null,
        var onCreateMethodTraceTag: String? = null,
        var onBindMethodTraceTag: String? = null,
)
