/*
 * Supplies exception logging and the coroutine scope that usage reporting runs in.
 */
package com.zomato.performance.monitoring.network.common

import com.zomato.performance.utils.PerfExceptionLogger
import kotlinx.coroutines.CoroutineScope

interface NetworkUsageCommunicator : PerfExceptionLogger {
    val appScope: CoroutineScope
}
