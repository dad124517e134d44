/*
 * Pairs upload and download totals with a timestamp in one immutable value.
 */
package com.zomato.performance.monitoring.network.common

internal data class NetworkMetric(val uploads: Double, val downloads: Double, val time: Long)
