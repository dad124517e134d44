package com.zomato.kits.zcommonscore.base.delegates

import android.os.Build
import android.util.SparseArray
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppPerfMetric
import com.zomato.kits.zcommonscore.base.interfaces.BaseScreen
import com.zomato.performance.monitoring.cpu.CpuInfo
import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import com.zomato.performance.monitoring.memory.MemoryInfo
import com.zomato.performance.monitoring.memory.MemoryStatsAggregator
import java.util.UUID

/**
 * Samples CPU and memory while its screen is active and, when the screen ends, sends the
 * averages of one screen session to the analytics tracker as an app performance metric.
 */
class ScreenPerfMonitor(override val pageName: String = "") : BaseScreen {

    private val cpuStatsAggregator = CpuStatsAggregator()
    private val memoryStatsAggregator = MemoryStatsAggregator()
    private var screenSessionId = ""
    private val cpuSamples = ArrayList<CpuInfo>()
    private val memorySamples = ArrayList<MemoryInfo>()

    override fun getCpuStatsAggregator(): CpuStatsAggregator = cpuStatsAggregator

    override fun getMemoryStatsAggregator(): MemoryStatsAggregator = memoryStatsAggregator

    override fun getPerfTrackSyncDelayInSec(): Long = PERF_TRACK_SYNC_DELAY_IN_SEC

    override fun getScreenSessionId(): String = screenSessionId

    override fun getShouldLogPerf(): Boolean = screenSessionId.isNotEmpty()

    override fun onScreenStart() {
        screenSessionId = UUID.randomUUID().toString()
        cpuSamples.clear()
        memorySamples.clear()
    }

    override fun onScreenActive() {
        if (!getShouldLogPerf()) return
        cpuStatsAggregator.startListening(getPerfTrackSyncDelayInSec(), storeStats = true)
        memoryStatsAggregator.startListening(getPerfTrackSyncDelayInSec(), shouldSaveState = true)
    }

    override fun onScreenInactive() {
        // Each active stretch keeps its samples here, as startListening clears the aggregators.
        cpuStatsAggregator.stopListening(object : CpuStatsAggregator.CpuStatStopListener {
            override fun onListenerStopped(statList: SparseArray<Pair<CpuInfo, Long>>) {
                for (i in 0 until statList.size()) cpuSamples.add(statList.valueAt(i).first)
                statList.clear()
            }
        })
        memoryStatsAggregator.stopListening(object : MemoryStatsAggregator.MemoryStatStopListener {
            override fun onListenerStopped(statList: SparseArray<Pair<MemoryInfo, Long>>) {
                for (i in 0 until statList.size()) memorySamples.add(statList.valueAt(i).first)
                statList.clear()
            }
        })
    }

    override fun onScreenEnd() {
        if (!getShouldLogPerf()) return
        onScreenInactive()
        cpuStatsAggregator.getLatestCpuStats()?.let { cpuSamples.add(it) }
        memorySamples.add(memoryStatsAggregator.getLatestMemoryInfo())
        val builder = AppPerfMetric.Builder()
            .setEventName(SCREEN_PERF_EVENT)
            .setPageName(pageName)
            .setEntityId(screenSessionId)
            .setOSVersion(Build.VERSION.SDK_INT.toString())
            .setDeviceName("${Build.MANUFACTURER} ${Build.MODEL}")
        cpuSamples.lastOrNull()?.let { last ->
            builder.setCpuInfo(
                AppPerfMetric.CpuInfo(
                    last.totalNumberOfCores.toInt(),
                    last.clockSpeedInHz,
                    last.availableNumberOfCores,
                    cpuSamples.map { it.relAvgUsagePercent }.average().toFloat()
                )
            )
        }
        memorySamples.lastOrNull()?.let { last ->
            builder.setMemoryInfo(
                AppPerfMetric.MemoryInfo(
                    memorySamples.map { it.totalMemoryInMB }.average().toLong(),
                    last.freeMemoryInMB,
                    memorySamples.map { it.nativeAllocatedHeapInMB }.average().toLong(),
                    last.nativeHeapSizeInMB,
                    last.nativeHeapFreeInMB,
                    memorySamples.map { it.pssInMB }.average().toLong(),
                    last.deviceRamInMB,
                    last.maxMemoryInMB
                )
            )
        }
        Jumbo.sendToJumbo(builder.build(), true)
        cpuStatsAggregator.clearStats()
        memoryStatsAggregator.clearStats()
        screenSessionId = ""
    }

    companion object {
        const val PERF_TRACK_SYNC_DELAY_IN_SEC = 5L
        const val SCREEN_PERF_EVENT = "SCREEN_PERF_REPORTING"
    }
}
