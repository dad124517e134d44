package com.zomato.performance.monitoring.cpu

import java.io.Serializable

/**
 * Data model class to store the cpu runtime of a process and the uptime of the process
 *
 * @property cpuTimeInSec the cpu time of this app
 * @property startTime the uptime of when the process started
 */
internal data class CpuRuntimeInfo(val cpuTimeInSec: Long, val startTime: Long) : Serializable
