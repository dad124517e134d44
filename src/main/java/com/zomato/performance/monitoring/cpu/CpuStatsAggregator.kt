/*
 * Measures the app's CPU usage as a percentage per core by comparing two successive samples of the
 * process's CPU time and age taken through CpuUtils. computeCpuInfo keeps the last two samples in
 * shared fields, so each call depends on the one before, and the first call reports 0.
 * getLatestCpuStats, fetchInfo and the job from startListening all advance that shared state.
 * startListening clears stored stats and starts a job that may store each sample and posts it to
 * the listener on the main thread; stopListening cancels the job and hands over the stored stats.
 */
package com.zomato.performance.monitoring.cpu

import android.util.SparseArray

import com.zomato.performance.utils.exceptionHandler
import com.zomato.performance.utils.runAsync

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CpuStatsAggregator {

  private var previousIntermediateInfo: CpuIntermediateInfo? = null
  private var currentIntermediateInfo: CpuIntermediateInfo? = null
  var currentCpuInfo: CpuInfo? = null
    private set
  private var job: Job? = null
  private val cpuUtils = CpuUtils()
  private var nextStatIndex = 0
  private val statsList = SparseArray<Pair<CpuInfo, Long>>()

  private fun computeCpuInfo(): CpuInfo? {
    val totalNumberOfCores = cpuUtils.totalNumberOfCores
    val clockSpeedInHz = cpuUtils.getClockSpeedInHz()
    val availableNumberOfCores = cpuUtils.getAvailableNumberOfCores()
    val cpuRuntimeInfo = cpuUtils.getCpuRuntimeInfo() ?: return null
    // getClockSpeedInHz returns clock ticks per second, so the start time in ticks divided by it
    // is seconds after boot, and the difference is the process's age in whole seconds.
    val appCpuUsage =
      cpuUtils.getUptimeInSec() - (cpuRuntimeInfo.startTime / clockSpeedInHz)

    // The previous sample must be saved before being overwritten, or the delta below would always
    // compare a sample with itself.
    previousIntermediateInfo = currentIntermediateInfo
    currentIntermediateInfo = CpuIntermediateInfo(
      processTimeInSec = appCpuUsage,
      cpuTimeInSec = cpuRuntimeInfo.cpuTimeInSec
    )

    val nonNullPreviousIntermediateInfo = previousIntermediateInfo
    val nonNullCurrentIntermediateInfo = currentIntermediateInfo
    if (nonNullPreviousIntermediateInfo != null && nonNullCurrentIntermediateInfo != null) {
      val cpuTime = nonNullCurrentIntermediateInfo.cpuTimeInSec - nonNullPreviousIntermediateInfo.cpuTimeInSec
      val userCpuTime = nonNullCurrentIntermediateInfo.processTimeInSec - nonNullPreviousIntermediateInfo.processTimeInSec
      // Both values are whole seconds, so two samples within the same second give 0 here and yield
      // null instead of dividing by zero.
      if (userCpuTime <= 0) return null

      // For example, 4 s of CPU time over 2 s of process age gives 200, which becomes 50 on a
      // 4-core device.
      val cpuUsage = cpuTime / userCpuTime.toFloat() * 100

      if (!(cpuUsage.isInfinite() || cpuUsage.isNaN())) {
        return CpuInfo(
          totalNumberOfCores = totalNumberOfCores,
          clockSpeedInHz = clockSpeedInHz,
          availableNumberOfCores = availableNumberOfCores,
          relAvgUsagePercent = (cpuUsage / max(totalNumberOfCores, 1))
        )
      }
      return null
    }
    // First sample: no previous reading to compare against yet
    return CpuInfo(
      totalNumberOfCores = totalNumberOfCores,
      clockSpeedInHz = clockSpeedInHz,
      availableNumberOfCores = availableNumberOfCores,
      relAvgUsagePercent = 0f
    )
  }

  /**
   * The intermediate samples are not reset, so the next computation is still measured against the
   * last sample taken before clearing.
   */
  fun clearStats() {
    job?.cancel()
    nextStatIndex = 0
    statsList.clear()
    currentCpuInfo = null
  }

  /**
   * Runs on the caller's thread and advances the shared samples like any other call.
   */
  fun getLatestCpuStats(): CpuInfo? {
    currentCpuInfo = computeCpuInfo()
    return currentCpuInfo
  }

  /**
   * The job is not kept and currentCpuInfo is not updated, but the shared samples still advance.
   */
  fun fetchInfo(listener: CpuStatsListener) {
    runAsync(intervalSeconds = 0, repeat = false) {
      val cpuInfo = computeCpuInfo()
      if (cpuInfo != null) {
        withContext(Dispatchers.Main + exceptionHandler) {
          listener.onNewCpuStats(cpuInfo)
        }
      }
    }
  }

  fun startListening(
    syncDelayInSec: Long,
    isPeriodic: Boolean = true,
    storeStats: Boolean = false,
    listener: CpuStatsListener? = null
  ) {
    clearStats()
    // The job is kept so that clearStats and stopListening can cancel it.
    job = runAsync(intervalSeconds = syncDelayInSec, repeat = isPeriodic) {
      val cpuInfo = computeCpuInfo()
      currentCpuInfo = cpuInfo
      if (storeStats && cpuInfo != null) {
        // Keys count up from 0 until clearStats resets them, and each sample is paired with its
        // wall-clock time in milliseconds.
        statsList.put(nextStatIndex++, Pair(cpuInfo, System.currentTimeMillis()))
      }
      if (listener != null && cpuInfo != null) {
        // In case of periodic jobs, we want to switch to the main thread for every update
        withContext(Dispatchers.Main + exceptionHandler) {
          listener.onNewCpuStats(cpuInfo)
        }
      }
    }
  }

  fun stopListening(listener: CpuStatStopListener? = null) {
    job?.cancel()
    // Hands over a copy of the stored stats, so a later startListening or clearStats leaves what
    // the listener received untouched.
    listener?.onListenerStopped(statsList.clone())
  }

  /** Interface providing cpu usage information */
  interface CpuStatsListener {
    fun onNewCpuStats(cpuInfo: CpuInfo)
  }

  /** Interface providing stopped call back for CpuStatsListener */
  interface CpuStatStopListener {
    fun onListenerStopped(statList: SparseArray<Pair<CpuInfo, Long>>)  // index vs Pair(CpuInfo----Value, Long--When this info was captured)
  }
}
