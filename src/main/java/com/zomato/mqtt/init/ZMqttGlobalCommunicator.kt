package com.zomato.mqtt.init

import java.util.HashMap

/**
 * Implementers must provide recordException, zLog, startFirebasePerfTrace and
 * stopFirebasePerfTrace. The rest have defaults. The action listeners stop traces named
 * PUBLISH_REQUEST, SUBSCRIBE_REQUEST and UNSUBSCRIBE_REQUEST, with attributes such as
 * PUBLISH_TOPIC, SERVER_URI and REQUEST_TOPICS.
 */
interface ZMqttGlobalCommunicator {

    /**
     * Records an exception.
     *
     * @param e The Throwable to be recorded.
     */
    fun recordException(e: Throwable)

    /**
     * Logs a message with an optional throwable.
     *
     * @param tag The tag associated with the log entry.
     * @param message The message to be logged.
     * @param exception The throwable to include in the log.
     */
    fun zLog(tag: String, message: String?, exception: Throwable?)

    /**
     * Records a debug event with the specified name and data. Does nothing by default.
     */
    fun recordDebugEvent(ename: String, map: HashMap<String, String>) {}

    /**
     * Checks if MQTT optimization should be enabled.
     *
     * @return A boolean value indicating whether MQTT optimization is enabled. False by default
     */
    fun shouldEnableMQTTOptimisation(): Boolean = false

    /**
     * Starts a Firebase Performance trace with the specified trace type.
     *
     * @param traceType The type of the Firebase Performance trace to be started, e.g. "SUBSCRIBE_REQUEST"
     */
    fun startFirebasePerfTrace(traceType: String)

    /**
     * Stops a Firebase Performance trace with the specified trace type and optional attributes to be added.
     *
     * @param traceType The type of the Firebase Performance trace to be stopped, e.g. "SUBSCRIBE_REQUEST".
     * @param attributes Key-value pairs to be added as attributes to the Firebase Performance trace.
     */
    fun stopFirebasePerfTrace(traceType: String, attributes: HashMap<String, String>? = null)

    /**
     * Checks if MqttAndroidClient Connectivity V2 should be enabled.
     *
     * @return A boolean value indicating whether MqttAndroidClient Connectivity V2 is enabled. False by default
     */
    fun shouldEnableMqttAndroidClientConnectivityV2(): Boolean = false
}
