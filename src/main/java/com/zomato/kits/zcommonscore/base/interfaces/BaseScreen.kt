package com.zomato.kits.zcommonscore.base.interfaces

import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import com.zomato.performance.monitoring.memory.MemoryStatsAggregator

/**
 * A screen (activity, fragment or sheet) whose lifecycle drives its performance sampling.
 */
interface BaseScreen {
    val pageName: String

    fun getCpuStatsAggregator(): CpuStatsAggregator
    fun getMemoryStatsAggregator(): MemoryStatsAggregator
    fun getPerfTrackSyncDelayInSec(): Long
    fun getScreenSessionId(): String
    fun getShouldLogPerf(): Boolean

    fun onScreenStart()
    fun onScreenActive()
    fun onScreenInactive()
    fun onScreenEnd()
}
