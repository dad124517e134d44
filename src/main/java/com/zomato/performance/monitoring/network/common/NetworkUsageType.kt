/*
 * Tells whether a counted amount of network traffic was received or sent.
 */
package com.zomato.performance.monitoring.network.common

internal enum class NetworkUsageType {
    Download,
    Upload
}
