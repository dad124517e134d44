package com.zomato.performance.deviceinfo

import java.io.File

object DeviceStats {
    /**
     * The device's total RAM from /proc/meminfo ("MemTotal: 5837456 kB" gives 5700), or 0 when it
     * can't be read.
     */
    fun fetchDeviceRamInMB(): Long = try {
        File("/proc/meminfo").useLines { lines ->
            lines.first { it.startsWith("MemTotal:") }.split(Regex("\\s+"))[1].toLong() / 1024
        }
    } catch (e: Exception) {
        0L
    }
}
