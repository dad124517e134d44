/*
 * Measures a uid's traffic as deltas between TrafficStats readings. initialize sets the byte and
 * time baseline; each getUsageNow returns the change since then, moves the baseline forward and
 * adds the change to the running totals.
 */
package com.zomato.performance.monitoring.network.activity

import android.net.TrafficStats

@Suppress("unused")
class NetworkUsageManager {

    private var lastTxBytes: Long = 0L
    private var lastRxBytes: Long = 0L
    private var lastTimeMillis: Long = 0L

    var usageUptillNow = Usage()

    /**
     * Example: baseline rx 1000 and now 5000 returns 4000 downloads and adds 4000 to
     * usageUptillNow. Before any initialize the baselines are 0, so the first delta is the whole
     * counter.
     */
    fun getUsageNow(appUid: Int? = null): Usage {
        val usedUid = appUid ?: android.os.Process.myUid()
        val rxBytes = TrafficStats.getUidRxBytes(usedUid)
        val txBytes = TrafficStats.getUidTxBytes(usedUid)
        val timeMillis = System.currentTimeMillis()
        val data = Usage(rxBytes - lastRxBytes,
                         txBytes - lastTxBytes,
                         timeMillis - lastTimeMillis)
        lastRxBytes = rxBytes
        lastTxBytes = txBytes
        lastTimeMillis = timeMillis

        usageUptillNow.downloads += data.downloads
        usageUptillNow.uploads += data.uploads
        usageUptillNow.timeTaken += data.timeTaken

        return data
    }

    fun initialize(appUid: Int? = null) {
        val usedUid = appUid ?: android.os.Process.myUid()
        lastTxBytes = TrafficStats.getUidTxBytes(usedUid)
        lastRxBytes = TrafficStats.getUidRxBytes(usedUid)
        lastTimeMillis = System.currentTimeMillis()

    }
}
