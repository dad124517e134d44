package com.zomato.performance.monitoring.cpu

import android.os.Process
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

internal class CpuUtils {
    fun getAvailableNumberOfCores(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * Reads the /proc/pid/stat proc file which gives us the info about the app
     *
     * @return [CpuRuntimeInfo] object if the line is read successfully else null
     */
    fun getCpuRuntimeInfo(): CpuRuntimeInfo? {
        val statFilePath = "/proc/${Process.myPid()}/stat"
        val statLine = try {
            BufferedReader(FileReader(statFilePath)).use {
                it.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } ?: return null
        val stats = statLine.split(" ")
        // Index 21 (start time) is the highest field read, so at least 22 fields are needed.
        if (stats.size < 22) {
            return null
        }

        val uTime = stats[13].toLong()    // user mode time of this app
        val sTime = stats[14].toLong()    // system mode time of this app
        val cuTime =
            stats[15].toLong()    // user mode time of the waited-for children
        val csTime =
            stats[16].toLong()    // system mode time of the waited-for children
        // Counted in clock ticks since boot, not seconds.
        val startTime = stats[21].toLong()  // uptime of when the process started

        // cpuTime itself is the sum of uTime, sTime, cuTime, csTime converted to seconds
        val cpuTimeInSec = (uTime + sTime + cuTime + csTime) / clockTicksPerSec
        return CpuRuntimeInfo(cpuTimeInSec, startTime)
    }

    /**
     * Counts configured cores, including offline ones, unlike getAvailableNumberOfCores.
     */
    val totalNumberOfCores = Os.sysconf(OsConstants._SC_NPROCESSORS_CONF)
    private val clockTicksPerSec = Os.sysconf(OsConstants._SC_CLK_TCK)

    /**
     * elapsedRealtime keeps counting during deep sleep and is truncated here to whole seconds.
     */
    fun getUptimeInSec(): Long = SystemClock.elapsedRealtime() / 1000

    fun getClockSpeedInHz(): Long = clockTicksPerSec  // Why are the clock ticks per second and the clock speed same?
}
