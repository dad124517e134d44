package com.zomato.kits.zcommonscore.base.delegates

import com.zomato.kits.zcommonscore.base.interfaces.BaseScreen
import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import com.zomato.performance.monitoring.memory.MemoryStatsAggregator
import java.util.UUID

/**
 * The perf part of a screen: one session from start to end, with CPU and memory sampled every
 * few seconds while the screen is active, kept in the aggregators for the screen to read.
 */
class ScreenPerfMonitor(override val pageName: String = "") : BaseScreen {

    private val cpuStatsAggregator = CpuStatsAggregator()
    private val memoryStatsAggregator = MemoryStatsAggregator()
    private var screenSessionId = ""
    private var isSampling = false

    override fun getCpuStatsAggregator(): CpuStatsAggregator = cpuStatsAggregator

    override fun getMemoryStatsAggregator(): MemoryStatsAggregator = memoryStatsAggregator

    override fun getPerfTrackSyncDelayInSec(): Long = PERF_TRACK_SYNC_DELAY_IN_SEC

    /**
     * Empty outside a session.
     */
    override fun getScreenSessionId(): String = screenSessionId

    override fun getShouldLogPerf(): Boolean = screenSessionId.isNotEmpty()

    override fun onScreenStart() {
        screenSessionId = UUID.randomUUID().toString()
        onScreenActive()
    }

    override fun onScreenActive() {
        if (!getShouldLogPerf() || isSampling) return
        isSampling = true
        cpuStatsAggregator.startListening(getPerfTrackSyncDelayInSec(), storeStats = true)
        memoryStatsAggregator.startListening(getPerfTrackSyncDelayInSec(), shouldSaveState = true)
    }

    /**
     * Pauses sampling; the samples stay readable until sampling starts again or the session ends.
     */
    override fun onScreenInactive() {
        if (!isSampling) return
        isSampling = false
        cpuStatsAggregator.stopListening()
        memoryStatsAggregator.stopListening()
    }

    override fun onScreenEnd() {
        onScreenInactive()
        cpuStatsAggregator.clearStats()
        memoryStatsAggregator.clearStats()
        screenSessionId = ""
    }

    companion object {
        const val PERF_TRACK_SYNC_DELAY_IN_SEC = 5L
    }
}
