package com.zomato.performance.monitoring.battery

import java.io.Serializable

/**
 * Serializable battery snapshot built by BatteryMonitor.getBatteryDetails; the nullable fields
 * stay null when unknown.
 */
data class BatteryDetails(
    val level: Int,
    val charging: Boolean,
    val chargeSource: BatteryChargeSource,
    val temperature: Int,
    val powerModeEnabled: Boolean? = null,
    val batteryOptimizationDisabled: Boolean? = null
) : Serializable
