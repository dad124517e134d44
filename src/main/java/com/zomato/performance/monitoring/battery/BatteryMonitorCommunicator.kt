/*
 * Exception sink that BatteryMonitor uses when a power-save check fails.
 */
package com.zomato.performance.monitoring.battery

import com.zomato.performance.utils.PerfExceptionLogger

interface BatteryMonitorCommunicator : PerfExceptionLogger {}
