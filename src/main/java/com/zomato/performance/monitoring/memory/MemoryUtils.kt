/*
 * Reads memory figures for the current process from Runtime, android.os.Debug and /proc. Each
 * figure is converted to whole megabytes by integer division, so fractions of a megabyte are
 * dropped.
 */
package com.zomato.performance.monitoring.memory

import android.os.Debug
import android.os.Process
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class MemoryUtils {

    /**
     * Runtime reports bytes; for example 268435456 / 1048576 = 256 MB.
     */
    fun getTotalMemoryInMB() : Long = Runtime.getRuntime().totalMemory() / (1024*1024)

    fun getFreeMemoryInMB() : Long = Runtime.getRuntime().freeMemory() / (1024*1024)

    fun getMaximumMemoryInMB() : Long = Runtime.getRuntime().maxMemory() / (1024*1024)

    fun getNativeAllocatedHeapInMB() : Long = Debug.getNativeHeapAllocatedSize() / (1024*1024)

    fun getNativeHeapFreeInMB() : Long = Debug.getNativeHeapFreeSize() / (1024*1024)

    fun getNativeHeapSizeInMB() : Long = Debug.getNativeHeapSize() / (1024*1024)

    /**
     * The second field of /proc/<pid>/statm counts resident pages; a line like "0 25600 ..." gives
     * 25600 * 4 = 102400 KB, which is 100 MB.
     */
    fun getRssInMB(): Long {
        val line: String? = try {
            BufferedReader(FileReader("/proc/${Process.myPid()}/statm")).use { reader ->
                reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        if (line != null) {
            val values = line.split(" ")
            if (values.size >= 2) {
                val rssInKB = values[1].toInt() * 4L // Multiply by page size (4 KB)
                return rssInKB / 1024
            }
        }
        // Also reached when the read fails or the line has fewer than two fields, so 0 here means
        // no reading rather than a measured value.
        return 0
    }

    fun getPssAndUssInMB(): Pair<Long, Long> {
        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        // Debug.MemoryInfo totals are in kilobytes; USS adds private clean and private dirty, for
        // example 40960 + 10240 KB = 50 MB.
        val ussInMB = (memoryInfo.totalPrivateClean + memoryInfo.totalPrivateDirty).toLong() /1024
        val pssInMB = memoryInfo.totalPss.toLong()/1024
        return Pair(pssInMB, ussInMB)
    }
}
