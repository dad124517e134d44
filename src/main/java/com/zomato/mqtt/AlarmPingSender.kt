/*
 * Schedules MQTT keep-alive pings for a Paho client by posting delayed callbacks on a Handler tied
 * to the service's main looper. Paho hands over its ClientComms through init, and start then
 * schedules the first ping after the keep-alive interval. Each scheduled run calls
 * checkForActivity on that ClientComms and logs the outcome through a listener. This class never
 * reschedules by itself, so later pings happen only when schedule is called again. stop drops
 * every pending ping.
 */
package com.zomato.mqtt

import android.os.Handler
import com.zomato.mqtt.init.ZMqtt
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttPingSender
import org.eclipse.paho.client.mqttv3.internal.ClientComms

internal class AlarmPingSender(service: MqttService) :
    MqttPingSender {
    private val handler: Handler

    private var clientComms: ClientComms? = null

    init {
        // Binding to the service's main looper means every scheduled ping runs on the main thread.
        this.handler = Handler(service.mainLooper)
    }

    override fun init(comms: ClientComms?) {
        this.clientComms = comms
    }

    override fun start() {
        // If init was never called or was given null, start schedules nothing.
        if (clientComms != null) {
            schedule(this@AlarmPingSender.clientComms!!.getKeepAlive())
        }
    }

    override fun schedule(delayInMilliseconds: Long) {
        ZMqtt.zLog(
            LOG_TAG,
            "Schedule ping at " + (System.currentTimeMillis() + delayInMilliseconds)
        )

        // Each call posts one more callback, and earlier ones stay pending until they run or stop
        // clears them.
        handler.postDelayed(
            { sendScheduledPing(this) },
            delayInMilliseconds
        )
    }

    override fun stop() {
        // A null token removes every callback and message on this handler, not just the pings.
        this.handler.removeCallbacksAndMessages(null)
    }

    /**
     * Only logs the result and never retries a failed ping.
     */
    private class PingActionListener : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            ZMqtt.zLog(
                LOG_TAG,
                "Scheduled ping: Success."
            )
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            ZMqtt.zLog(
                LOG_TAG,
                "Scheduled ping: Failure.",
                exception
            )
        }
    }

    companion object {
        private const val LOG_TAG = "AlarmPingSender"
        private fun sendScheduledPing(sender: AlarmPingSender) {
            ZMqtt.zLog(LOG_TAG, "Running Scheduled ping at ${System.currentTimeMillis()}")
            // Assign new callback to token to enable ping timer
            val token: IMqttToken? = sender.clientComms?.checkForActivity(PingActionListener())
            // A null clientComms also yields a null token here, so it is logged as the same
            // failure.
            if (token == null)
                ZMqtt.zLog(
                    LOG_TAG,
                    "Ping request failed. null token returned by client comms."
                )
        }
    }
}
