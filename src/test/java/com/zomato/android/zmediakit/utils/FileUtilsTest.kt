/*
 * Plain JVM test of FileUtils.getTimeString: 65 000 ms gives 01:05, 3 725 000 ms (1 h 2 min 5 s)
 * gives 01:02:05, and a negative or null input gives 00:00.
 */
package com.zomato.android.zmediakit.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class FileUtilsTest {

    @Test
    fun `time strings show hours only when there are some and clamp negatives to zero`() {
        assertEquals("01:05", FileUtils.getTimeString(65_000L))
        assertEquals("01:02:05", FileUtils.getTimeString(3_725_000L))
        assertEquals("00:00", FileUtils.getTimeString(-1L))
        assertEquals("00:00", FileUtils.getTimeString(null))
    }
}
