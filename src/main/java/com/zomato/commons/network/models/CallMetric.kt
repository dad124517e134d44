package com.zomato.commons.network.models

import com.library.zomato.jumbo2.tables.AppRequestMetric

/**
 * DNS and connect timings of a call, recorded by MetricListener.
 */
data class CallMetric(
    var resolveTime: Long? = null,
    var ipAddress: String? = null,
    var connectTime: Long? = null,
    var connectionState: AppRequestMetric.ConnectionState? = null
)
