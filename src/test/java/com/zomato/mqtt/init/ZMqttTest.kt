/*
 * Checks that ZMqtt hands log lines to whichever communicator was set last, and how its two setup
 * calls differ. Both tests share ZMqtt's single global communicator, so each test sets it itself
 * instead of relying on state left by the other.
 */
package com.zomato.mqtt.init

import com.zomato.mqtt.RecordingCommunicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ZMqttTest {

    @Test
    fun initializeSetsOrClearsTheCommunicatorThatReceivesLogs() {
        val communicator = RecordingCommunicator()
        ZMqtt.initialize(communicator)
        ZMqtt.zLog("TAG", "hello")
        assertEquals(listOf("hello"), communicator.logs)

        // After the communicator is cleared with null, zLog returns null and the earlier recorder
        // gains no new entry.
        ZMqtt.initialize(null)
        assertNull(ZMqtt.zLog("TAG", "dropped"))
        assertEquals(listOf("hello"), communicator.logs)
    }

    @Test
    fun initializeForLibraryReplacesOnlyWithANonNullCommunicator() {
        val first = RecordingCommunicator()
        ZMqtt.initialize(first)
        // A null argument is refused: the call returns false and the first communicator stays in
        // place.
        assertFalse(ZMqtt.initializeForLibrary(null))
        assertSame(first, ZMqtt.communicator)

        val second = RecordingCommunicator()
        assertTrue(ZMqtt.initializeForLibrary(second))
        assertSame(second, ZMqtt.communicator)
    }
}
