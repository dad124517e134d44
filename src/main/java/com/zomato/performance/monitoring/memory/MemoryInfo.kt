/*
 * A serializable snapshot of process and device memory figures, each in megabytes, with no logic
 * of its own.
 */
package com.zomato.performance.monitoring.memory

import java.io.Serializable

data class MemoryInfo(
    val totalMemoryInMB: Long,
    val freeMemoryInMB: Long,
    val maxMemoryInMB: Long,
    val nativeAllocatedHeapInMB: Long,
    val nativeHeapSizeInMB: Long,
    val nativeHeapFreeInMB: Long,
    val pssInMB: Long,
    val ussInMB: Long,
    val rssInMB: Long,
    val deviceRamInMB: Long,
) : Serializable
