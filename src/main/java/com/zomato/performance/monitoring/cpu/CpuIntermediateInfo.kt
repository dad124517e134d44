package com.zomato.performance.monitoring.cpu

/** Data model class to store intermediate information needed to calculate cpu usage */
internal data class CpuIntermediateInfo(val processTimeInSec: Long, val cpuTimeInSec: Long)
