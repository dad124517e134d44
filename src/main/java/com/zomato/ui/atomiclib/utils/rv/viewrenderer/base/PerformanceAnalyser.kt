/*
 * Measures the wall-clock time between a start call and an end call that share an integer id, then
 * logs a graded verdict. startPerformanceTracking stamps the config's startTime and stores the
 * config in a shared map. endPerformanceTracking looks the config up, logs the elapsed time under
 * the config's prefix plus the view identifier, and removes the entry. Each id must be started
 * before it is ended.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.util.Log

object PerformanceAnalyser {

    private const val LEVEL_100 = 100
    private const val LEVEL_32 = 32
    private const val LEVEL_21 = 21
    private const val LEVEL_16 = 16

    /**
     * Keyed by tracking id. Starting the same id again overwrites the earlier entry and its start
     * time.
     */
    val viewPerformanceMapper: HashMap<Int, PerformanceTrackerConfig> = hashMapOf()

    private fun getAnalysedResultUtil(time: Long, message: String): String {
        return "($time" + "ms): $message"
    }

    private fun getFormattedResult(time: Long): String {
        // Boundaries mix inclusive and exclusive checks: 16 is GODLY, 21 is the second grade, 31
        // the third, and 32 through 99 the fourth.
        return when {
            time <= LEVEL_16 -> getAnalysedResultUtil(time, "GODLY")
            time <= LEVEL_21 -> getAnalysedResultUtil(time, "Okay, I'm impressed but can be better")
            time < LEVEL_32 -> getAnalysedResultUtil(time, "Come on, we can do a lot better")
            time < LEVEL_100 -> getAnalysedResultUtil(time, "Better to rewite again :)")
            else -> getAnalysedResultUtil(time, "Let me code it for you :)")
        }
    }

    private fun printAnalysisAndResult(tag: String, time: Long) {
        Log.d(tag, getFormattedResult(time))
    }

    fun endPerformanceTracking(viewIdentifier: String, id: Int) {
        // An id that was never started, was disabled, or has already ended logs nothing.
        val config = viewPerformanceMapper[id] ?: return
        printAnalysisAndResult(
            config.customTracePrefix + viewIdentifier,
            System.currentTimeMillis() - config.startTime
        )
        viewPerformanceMapper.remove(id)
    }

    fun startPerformanceTracking(id: Int, performanceTrackerConfig: PerformanceTrackerConfig) {
        // Disabled configs are never stored, so the matching end call does nothing.
        if (!performanceTrackerConfig.shouldEnablePerformanceTracing) {
            return
        }
        performanceTrackerConfig.startTime = System.currentTimeMillis()
        viewPerformanceMapper[id] = performanceTrackerConfig
    }
}
