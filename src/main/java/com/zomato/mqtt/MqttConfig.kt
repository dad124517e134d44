package com.zomato.mqtt

/**
 * Every member but lastWill is non-null. ignoreTimeStamp and isDebugEnabled are functions, so they
 * may answer differently on each call.
 */
interface MqttConfig {
    /**
     * A unique id of this mqtt client.
     */
    val clientId: String

    /**
     * Defines the server uri for the MQTT broker as follows
     *
     * `scheme://host:port`
     *
     * @see org.eclipse.paho.client.mqttv3.MqttConnectOptions.setServerURIs
     */
    val serverUri: String


    /**
     * A flag to determine if a message with an older timestamp (relative to a similar topic's message already received) should be ignored or processed.
     */
    fun ignoreTimeStamp():Boolean


    /**
     * A debug mode flag.
     */
    fun isDebugEnabled(): Boolean

    /**
     * Last will config for the mqttClient, if null, then lastWill is not configured
     */
    val lastWill: LastWillConfig?
}
