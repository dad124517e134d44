/*
 * Gives each tracked feature the string key for its usage metrics.
 */
package com.zomato.performance.monitoring.network.feature

interface FeatureNetworkUsageTag {
    val value: String
}
