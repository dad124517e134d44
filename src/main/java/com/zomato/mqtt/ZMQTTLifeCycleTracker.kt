/*
 * Receives lifecycle events by name; the constants name the process stop and resume events.
 */
package com.zomato.mqtt

interface ZMQTTLifeCycleTracker {
    fun trackEvent(ename: String)

    companion object {
        const val ENAME_PROCESS_STOPPED = "MQTT_PROCESS_STOPPED"
        const val ENAME_PROCESS_RESUMED = "MQTT_PROCESS_RESUMED"
    }
}
