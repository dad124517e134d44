package com.zomato.performance.monitoring.cpu

import java.io.Serializable

/**
 * Data model class to hold information regarding cpu usage
 *
 * @param totalNumberOfCores total number of cpu cores available on the device
 * @param clockSpeedInHz clock speed of the cpu cores
 * @param availableNumberOfCores number of cpu cores available to the app
 * @param relAvgUsagePercent relative avg usage.
 * Relative here means that if an app is using 100% on each of the 2 cores of the phone,
 * the avg usage is 100
 */
data class CpuInfo(
    val totalNumberOfCores: Long,
    val clockSpeedInHz: Long,
    val availableNumberOfCores: Int,
    var relAvgUsagePercent: Float
) : Serializable
