/*
 * Collects a snapshot of JVM heap, native heap, process PSS, USS and RSS, and device RAM into a
 * MemoryInfo, either on demand or from a job started by runAsync. startListening resets all state
 * through clearStats and then starts the job. Each run stores the newest snapshot in memoryInfo,
 * optionally records it with a timestamp in statsHistory, and hands it to the listener on the main
 * dispatcher. stopListening cancels the job and passes the collected history out.
 * getCurrentMemoryInfo returns the last stored snapshot without measuring again.
 */
package com.zomato.performance.monitoring.memory

import android.util.SparseArray
import com.zomato.performance.deviceinfo.DeviceStats
import com.zomato.performance.utils.exceptionHandler
import com.zomato.performance.utils.runAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MemoryStatsAggregator {

    private val memoryUtils = MemoryUtils()
    private var memoryInfo: MemoryInfo? = null
    /**
     * Keys run 0, 1, 2 and so on, taken from statIndex; each value pairs a snapshot with its
     * wall-clock time in milliseconds.
     */
    private val statsHistory = SparseArray<Pair<MemoryInfo, Long>>()
    private var job: Job? = null
    /**
     * Next key for statsHistory; only clearStats sets it back to 0.
     */
    private var statIndex = 0

    private fun fetchMemoryInfo(): MemoryInfo {
        val maxMemory = memoryUtils.getMaximumMemoryInMB()
        val totalMemory = memoryUtils.getTotalMemoryInMB()
        val freeMemory = memoryUtils.getFreeMemoryInMB()
        val nativeHeapAllocatedSize = memoryUtils.getNativeAllocatedHeapInMB()
        val nativeHeapSize = memoryUtils.getNativeHeapSizeInMB()
        val nativeHeapFree = memoryUtils.getNativeHeapFreeInMB()
        val (pssInMB, ussInMB) = memoryUtils.getPssAndUssInMB()
        val rssInMB = memoryUtils.getRssInMB()
        val deviceRamInMB = DeviceStats.fetchDeviceRamInMB()
        return MemoryInfo(
            totalMemoryInMB = totalMemory,
            freeMemoryInMB = freeMemory,
            maxMemoryInMB = maxMemory,
            nativeAllocatedHeapInMB = nativeHeapAllocatedSize,
            nativeHeapSizeInMB = nativeHeapSize,
            nativeHeapFreeInMB = nativeHeapFree,
            pssInMB = pssInMB,
            ussInMB = ussInMB,
            rssInMB = rssInMB,
            deviceRamInMB = deviceRamInMB
        )
    }

    /**
     * Cancels the job first, then resets the index, history and last snapshot, so a later session
     * keys its history from 0 again.
     */
    fun clearStats() {
        job?.cancel()
        statIndex = 0
        statsHistory.clear()
        memoryInfo = null
    }

    /**
     * Passes a zero delay and a non-periodic flag to runAsync; the snapshot is not stored in
     * memoryInfo or the history and goes only to this listener, on the main dispatcher.
     */
    fun fetchInfo(listener: MemoryStatsListener){
        runAsync(0, false) {
            val stats = fetchMemoryInfo()
            withContext(Dispatchers.Main + exceptionHandler) {
                listener.onNewMemoryStats(memoryInfo = stats)
            }
        }
    }

    /**
     * Measures on the calling thread and also updates memoryInfo, so getCurrentMemoryInfo returns
     * this snapshot afterwards.
     */
    fun getLatestMemoryInfo(): MemoryInfo {
        val info = fetchMemoryInfo()
        memoryInfo = info
        return info
    }

    fun startListening(
        syncDelayInSec: Long,
        isPeriodic: Boolean = true,
        shouldSaveState: Boolean = false,
        listener: MemoryStatsListener? = null
    ) {
        // Drops any earlier job and history, so each session starts from an empty history with
        // keys from 0.
        clearStats()
        job = runAsync(
            syncDelayInSec,
            isPeriodic
        ) {
            val info = fetchMemoryInfo()
            memoryInfo = info
            if (shouldSaveState) {
                statsHistory.put(statIndex, Pair(info, System.currentTimeMillis()))
                statIndex++
            }
            // The listener is optional; without one, a run only updates memoryInfo and the
            // history.
            listener?.also {
                withContext(Dispatchers.Main + exceptionHandler) {
                    it.onNewMemoryStats(memoryInfo = info)
                }
            }
        }
    }

    fun stopListening(listener: MemoryStatStopListener? = null) {
        job?.cancel()
        // Hands over a copy of the history, so a later startListening or clearStats leaves what
        // the listener received untouched.
        listener?.onListenerStopped(statList = statsHistory.clone())
    }

    /**
     * Null before any measurement has been stored and after clearStats.
     */
    fun getCurrentMemoryInfo() = memoryInfo

    interface MemoryStatsListener {
        fun onNewMemoryStats(memoryInfo: MemoryInfo)
    }

    interface MemoryStatStopListener {
        fun onListenerStopped(statList: SparseArray<Pair<MemoryInfo, Long>>)
    }
}
