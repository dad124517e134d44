/*
 * Integration tests for ZMqttClient against a real mosquitto broker on loopback. Paho's
 * MqttService is created by Robolectric and handed to the application's service binding. A dynamic
 * proxy records every MqttTracker hook as "name(args)" text, so tests can assert on the ordered
 * tracker calls alongside what subscribers and a TCP peer receive. setUp initialises ZMqtt, wires
 * the binding and marks the process RESUMED. tearDown clears any client, waits for it to
 * disconnect, moves the process back to CREATED and stops the broker. Most tests start the broker
 * first; the two retry tests start it late to force connect failures.
 */
package com.zomato.mqtt

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.zomato.mqtt.common.ZMqttListener
import com.zomato.mqtt.common.ZMqttMessageListener
import com.zomato.mqtt.init.ZMqtt
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetwork

/** ZMqttClient against a real mosquitto on loopback; Paho's MqttService is bound as Android would. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ZMqttClientTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val broker = LocalBroker()
    private val subscriber = RecordingSubscriber()
    /**
     * The third argument is the keep-alive in seconds, as the last-will test shows. At 60 s,
     * keep-alive never comes into play within these tests.
     */
    private val options = ConnectOptions("user", "secret", 60)
    private val communicator = RecordingCommunicator()

    /** Tracker hooks as "name(arg, ...)". */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Hooks without parameters get null args, which are recorded as "name()". The proxy returns
     * null for every call.
     */
    private val tracker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MqttTracker::class.java)) { _, method, args ->
        events.add("${method.name}(${args?.joinToString() ?: ""})")
        null
    } as MqttTracker
    /**
     * Set by newClient, so tearDown only clears a client that a test actually built.
     */
    private var client: ZMqttClient? = null

    @Before
    fun setUp() {
        ZMqtt.initialize(communicator)
        // The service's binder is registered for the MqttService component, so a bindService from
        // the application receives this instance.
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MqttService::class.java), service.onBind(Intent())
        )
        // Starting in RESUMED makes the app count as foreground, so requests go out at once. The
        // background-queue test moves to CREATED first.
        moveProcessTo(Lifecycle.State.RESUMED)
    }

    @After
    fun tearDown() {
        client?.apply {
            clearClient("test")
            waitFor { !isConnected() }
        }
        moveProcessTo(Lifecycle.State.CREATED)
        broker.stop()
    }

    private fun newClient(config: MqttConfig = TestConfig(broker.tlsUri)) =
        ZMqttClient(app, config, tracker).also { client = it }

    /**
     * Matching on "name(" keeps hooks whose names share a prefix from being counted together.
     */
    private fun hook(name: String) = events.filter { it.startsWith("$name(") }

    @Test
    fun subscribesReceivesPublishesAndUnsubscribesOnTheBroker() {
        broker.start()
        val peer = broker.peer()
        val atPeer = CopyOnWriteArrayList<String>()
        // The peer subscribes to "up" over plain TCP to see what the client publishes.
        peer.subscribe("up") { _, message -> atPeer.add(String(message.payload)) }
        val seenTopics = CopyOnWriteArrayList<String>()
        val listener = object : ZMqttListener {
            override fun onMessageReceived(topic: String, message: MqttMessage) {
                seenTopics.add(topic)
            }
        }
        // The global listener sees the topic of every delivered message regardless of subscriber,
        // which is why it records both "down" and "sync".
        ZMqttMessageListener.addMqttListener(listener)
        val other = RecordingSubscriber()
        val client = newClient()

        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        client.subscribe(arrayListOf(MqttSubscription("sync", 1)), other, options)
        // Subscriptions complete asynchronously through the service, so both are awaited before
        // the peer publishes.
        waitFor { client.isTopicSubscribed(subscriber, "down") && client.isTopicSubscribed(other, "sync") }
        peer.publish("down", chatMessage("chat", "hello"), 1, false)
        waitFor { subscriber.received == listOf("chat:hello") }

        client.publish(listOf("up"), "hi")
        waitFor { atPeer == listOf("hi") }

        // After this unsubscribe, "late" on "down" should reach no one, while "sync" still reaches
        // the other subscriber.
        client.unsubscribe(subscriber)
        waitFor { hook("onUnsubscribe").isNotEmpty() }
        peer.publish("down", chatMessage("chat", "late"), 1, false)
        peer.publish("sync", chatMessage("chat", "sync"), 1, false)
        waitFor { other.received == listOf("chat:sync") }
        ZMqttMessageListener.removeMqttListener(listener)
        peer.disconnect()

        assertEquals(listOf("chat:hello"), subscriber.received)
        assertEquals(listOf("down", "sync"), seenTopics)
        assertFalse(client.hasTopicsSubscribed(subscriber))
        // the tracker hooks along the way
        assertEquals(listOf("onConnectSuccess(false)"), hook("onConnectSuccess"))
        assertEquals(listOf("onSubscribe([down])", "onSubscribe([sync])"), hook("onSubscribe"))
        assertEquals(listOf("onPublish(up)"), hook("onPublish"))
        assertEquals(listOf("onUnsubscribe([down])"), hook("onUnsubscribe"))
        // One relay for each delivered message: "hello" and "sync".
        assertEquals(2, hook("onMessageRelayedToSubscribers").size)
        // containsAll is used because other requests, such as the second SUBSCRIBE, are recorded
        // too and order is not checked here.
        assertTrue(hook("onRequestReceived").containsAll(
            listOf("onRequestReceived(SUBSCRIBE, down)", "onRequestReceived(PUBLISH, up)", "onRequestReceived(UNSUBSCRIBE, down)")
        ))
    }

    @Test
    fun aBlankPublishTopicIsSkippedAndTheNextOneGoesOut() {
        broker.start()
        val peer = broker.peer()
        val atPeer = CopyOnWriteArrayList<String>()
        peer.subscribe("up") { _, message -> atPeer.add(String(message.payload)) }
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        waitFor { client.isTopicSubscribed(subscriber, "down") }

        // The blank topic " " is skipped without stopping the loop, and "hi" still goes out on
        // "up".
        client.publish(listOf(" ", "up"), "hi")
        waitFor { atPeer == listOf("hi") }
        peer.disconnect()
    }

    @Test
    fun brokerPublishesTheLastWillWhenTheClientDies() {
        broker.start()
        val peer = broker.peer()
        val wills = CopyOnWriteArrayList<String>()
        peer.subscribe("presence") { _, message -> wills.add(String(message.payload)) }
        val will = LastWillConfig("presence", "offline", 1, false)
        // The last will is part of the config, so it is handed to the broker when the client
        // connects.
        val client = newClient(TestConfig(broker.tlsUri, lastWill = will))

        // keep-alive 1 s: Paho's service pings through AlarmManager, whose alarms Robolectric
        // holds back, so the broker drops the client after 1.5 s as if it had died
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, ConnectOptions("u", "p", 1))
        waitFor { wills == listOf("offline") }
        peer.disconnect()
    }

    @Test
    fun diffSubscribeSubscribesNewTopicsAndUnsubscribesDroppedOnes() {
        broker.start()
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("a", 1), MqttSubscription("b", 1)), subscriber, options)
        waitFor { client.isTopicSubscribed(subscriber, "b") }

        // Diffing the new list against current topics keeps b, subscribes c and unsubscribes a.
        // The tracker therefore sees onSubscribe([c]) after the first onSubscribe([a, b]), and
        // onUnsubscribe([a]).
        client.diffSubscribe(arrayListOf(MqttSubscription("b", 1), MqttSubscription("c", 1)), subscriber, options)
        waitFor { hook("onUnsubscribe").isNotEmpty() }
        assertEquals(listOf("onSubscribe([a, b])", "onSubscribe([c])"), hook("onSubscribe"))
        assertEquals(listOf("onUnsubscribe([a])"), hook("onUnsubscribe"))
        assertEquals(setOf("b", "c"), listOf("a", "b", "c").filter { client.isTopicSubscribed(subscriber, it) }.toSet())

        val peer = broker.peer()
        listOf("a", "b", "c").forEach { peer.publish(it, chatMessage("on", it), 1, false) }
        // The peer publishes on a, b and c, but only b and c are delivered, so waiting for two
        // messages is enough.
        waitFor { subscriber.received.size == 2 }
        assertEquals(listOf("on:b", "on:c"), subscriber.received)
        peer.disconnect()
    }

    @Test
    fun requestsMadeInTheBackgroundWaitAndGoOutInOrderOnResume() {
        broker.start()
        val peer = broker.peer()
        val atPeer = CopyOnWriteArrayList<String>()
        peer.subscribe("up") { _, message -> atPeer.add(String(message.payload)) }
        // The process is moved to the background before the client exists, so requests are queued
        // instead of opening a connection.
        moveProcessTo(Lifecycle.State.CREATED)
        val client = newClient()

        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        client.publish(listOf("up"), "first")
        client.publish(listOf("up"), "second")
        // After idling the looper and 300 ms of real time, the client is still disconnected with
        // three queued requests: one subscribe and two publishes.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertFalse(client.isConnected())
        assertEquals(3, client.requestQueue.size)

        moveProcessTo(Lifecycle.State.RESUMED)
        // On resume the queue is sent in the order it was filled, so "first" arrives before
        // "second" and the subscribe is in place.
        waitFor { atPeer.size == 2 }
        assertEquals(listOf("first", "second"), atPeer)
        assertTrue(client.isTopicSubscribed(subscriber, "down"))
        assertTrue(client.requestQueue.isEmpty())
        peer.disconnect()
    }

    @Test
    fun disconnectsFiveSecondsAfterGoingToBackgroundAndResubscribesOnResume() {
        broker.start()
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        waitFor { client.isTopicSubscribed(subscriber, "down") }
        val looper = shadowOf(Looper.getMainLooper())

        // a short trip to the background keeps the connection
        moveProcessTo(Lifecycle.State.CREATED)
        // Four seconds in the background, then a resume, leaves the connection open. Two more
        // seconds of looper time show that no delayed disconnect fires.
        looper.idleFor(Duration.ofSeconds(4))
        moveProcessTo(Lifecycle.State.RESUMED)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(client.isConnected())

        moveProcessTo(Lifecycle.State.CREATED)
        // A full five seconds in the background lets the disconnect timer fire, reported through
        // onDisconnectSuccess.
        looper.idleFor(Duration.ofSeconds(5))
        waitFor { hook("onDisconnectSuccess").isNotEmpty() }
        assertFalse(client.isConnected())

        moveProcessTo(Lifecycle.State.RESUMED)
        waitFor { client.isTopicSubscribed(subscriber, "down") }
        // The second onConnectSuccess is the reconnect on resume, which also subscribes "down"
        // again from the stored subscriptions.
        assertEquals(2, hook("onConnectSuccess").size)
        val peer = broker.peer()
        peer.publish("down", chatMessage("chat", "back"), 1, false)
        waitFor { subscriber.received == listOf("chat:back") }
        peer.disconnect()
    }

    @Test
    fun clearClientDisconnectsForGood() {
        broker.start()
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        waitFor { client.isTopicSubscribed(subscriber, "down") }
        client.clearClient("test")
        waitFor { !client.isConnected() }
        assertEquals(listOf("clearClient(test)"), hook("clearClient"))
        // Twenty rounds of one looper second and 50 ms of real time run past the background delay
        // and the first retry delays, and the client must stay disconnected throughout.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
        }
        assertFalse(client.isConnected())
    }

    @Test
    fun retriesWithBackoffOfFiveSecondStepsUpToSixtySecondsPlusJitter() {
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        val looper = shadowOf(Looper.getMainLooper())
        // With no broker every connect fails. After failure n the next attempt waits min(5000·n,
        // 60000) ms plus up to about 5 s of jitter. For example, attempt 3 waits 15000 to 20100
        // ms, and attempts 12 and 13 both wait 60000 to 65100 ms.
        for (attempt in 1..13) {
            waitFor { hook("onConnectFail").size == attempt }
            // The broker starts only after the 13th failure, so the following attempt is the one
            // that connects.
            if (attempt == 13) broker.start()
            // step the looper's clock until the next attempt starts
            val failedAt = SystemClock.uptimeMillis()
            // Advances the looper clock 100 ms at a time until a new onConnectRequest appears. The
            // delay is therefore measured in looper uptime, not wall time.
            while (hook("onConnectRequest").size == attempt) looper.idleFor(Duration.ofMillis(100))
            val delay = SystemClock.uptimeMillis() - failedAt
            val base = minOf(5000L * attempt, 60000L)
            assertTrue("attempt $attempt waited $delay ms", delay in base..base + 5100)
        }
        assertTrue(hook("onConnectFail").last().endsWith(", 12, ${client.getClientId()})"))
        // the broker came up before the last retry, which connects and sends the queued subscribe
        waitFor { client.isTopicSubscribed(subscriber, "down") }
    }

    @Test
    fun anAvailableNetworkSendsWhatWaitsWithoutWaitingForTheRetry() {
        val client = newClient()
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        waitFor { hook("onConnectFail").isNotEmpty() }
        broker.start()

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calls onAvailable on each registered network callback directly. The client reconnects at
        // once, so onConnectFail stays at one instead of waiting out the 5 s retry.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { client.isTopicSubscribed(subscriber, "down") }
        assertEquals(1, hook("onConnectFail").size)
    }

    @Test
    fun olderMessagesGoOnlyToLegacySubscribersUnlessTimestampsAreIgnored() {
        broker.start()
        // ignoreTimestamp false turns on the age check for incoming messages.
        val client = newClient(TestConfig(broker.tlsUri, ignoreTimestamp = false))
        client.subscribe(arrayListOf(MqttSubscription("down", 1)), subscriber, options)
        waitFor { client.isTopicSubscribed(subscriber, "down") }
        val peer = broker.peer()
        // A timestamp of 1 is far older than now, so this message is only counted through
        // onOldMessageReceived. The default timestamp of now plus 60 s counts as new and is
        // delivered.
        peer.publish("down", chatMessage("chat", "old", timestamp = 1), 1, false)
        peer.publish("down", chatMessage("chat", "new"), 1, false)
        waitFor { subscriber.received.isNotEmpty() }
        assertEquals(listOf("chat:new"), subscriber.received)
        assertEquals(1, subscriber.oldMessages)
        peer.disconnect()
    }

    @Test
    fun alarmPingSenderKeepsAnIdleConnectionAlive() {
        broker.start()
        val service = Robolectric.setupService(MqttService::class.java)
        // AlarmPingSender, given the service as its context, schedules Paho's keep-alive pings.
        // The connection is over plain TCP with a 1 s keep-alive.
        val paho = MqttAsyncClient(broker.tcpUri, "pinger", MemoryPersistence(), AlarmPingSender(service))
        paho.connect(MqttConnectOptions().apply { keepAliveInterval = 1 }).waitForCompletion()
        // the pings run on the main looper: let real and looper time pass together for 3 s
        repeat(12) {
            Thread.sleep(250)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
        assertTrue(paho.isConnected)
        // The communicator records each ping result, and at least one successful ping must have
        // been logged.
        assertTrue(communicator.logs.contains("Scheduled ping: Success."))
        paho.disconnect().waitForCompletion()
    }
}
