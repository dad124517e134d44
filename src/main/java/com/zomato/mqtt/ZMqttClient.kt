/*
 * Wraps a Paho MqttAndroidClient in one FIFO request queue and ties connecting and disconnecting
 * to the process lifecycle. Public subscribe, diffSubscribe, unsubscribe and publish calls go
 * through dispatchRequest into requestQueue. drainRequestQueue connects when needed, which it does
 * only while the process is resumed, and then sends the run of same-type requests at the head.
 * Each action listener removes what finished and calls checkLifecycleAndProceed to continue.
 * SubscriptionStore holds the subscriber-to-topic links and the qos and timestamp of each topic,
 * and connectionLost rebuilds queued subscribes from it before clearing it. A stop schedules a
 * disconnect 5 s later, a resume cancels it and drains, and clearClient ends all of this.
 */
package com.zomato.mqtt

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.zomato.mqtt.common.ZMqttMessageListener
import com.zomato.mqtt.init.ZMqtt
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.LinkedList
import java.util.Queue
import javax.net.ssl.SSLContext
import kotlin.math.max
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

/**
 * Registers itself as a process lifecycle observer on construction, so ON_RESUME and ON_STOP drive
 * the connection until clearClient removes it. tracker is optional and is set to null on clear, so
 * every tracker call is null-safe.
 */
@Suppress("NAME_SHADOWING")
class ZMqttClient @Deprecated(message = "Use MqttClient::createInstance()")
constructor(
    context: Context,
    internal val config: MqttConfig,
    internal var tracker: MqttTracker? = null
) : LifecycleObserver {

    companion object {

        private const val TAG = "ZMQTT"

        /**
         * Companion loggers for code that holds only a client reference. Like the private String
         * extensions below, they write only when the client's config enables debug.
         */
        internal fun logDebug(client: ZMqttClient, message: String) {
            if (client.debugEnabled) Log.d(TAG, message)
        }

        internal fun logInfo(client: ZMqttClient, message: String) {
            if (client.debugEnabled) Log.i(TAG, message)
        }

        internal fun logError(client: ZMqttClient, message: String, throwable: Throwable?) {
            if (client.debugEnabled) Log.e(TAG, message, throwable)
        }
    }

    /**
     * Only the application context is kept, and it is what the Paho client and NetworkWatcher
     * receive.
     */
    private val appContext = context.applicationContext
    /**
     * Must be set by subscribe or diffSubscribe before any connect attempt, because
     * buildConnectOptions reads it on every connect.
     */
    private lateinit var connectOptions: ConnectOptions
    /**
     * Wall-clock time of the last ON_STOP, or null in the foreground. onProcessResume uses it to
     * work out how much of each subscriber's threshold is left, then resets it.
     */
    private var stoppedAt: Long? = null
    /**
     * Failed connect attempts since the last success. It is reported to the tracker on each
     * attempt and zeroed in ConnectListener.onSuccess.
     */
    private var retryCount = 0
    /**
     * Base of the backoff in ms that connectRetryTime grows. connectComplete resets it to 0.
     */
    private var retryDelay = 0L
    internal val debugEnabled = config.isDebugEnabled()
    /**
     * When true, messageArrived relays every message to subscribers even if the store judged its
     * timestamp old.
     */
    private val ignoreTimestamp = config.ignoreTimeStamp()
    /**
     * The head is the request whose broker call is in flight. Listeners remove from the head when
     * their call finishes, so requests reach the broker in queue order.
     */
    internal val requestQueue: Queue<ClientRequest> by lazy { createRequestQueue() }
    internal val subscriptionStore: SubscriptionStore by lazy { createSubscriptionStore() }

    /**
     * Handler() binds to the looper of the thread that first reads this property, and connect and
     * disconnect runnables run there.
     */
    private val handler: Handler by lazy { createHandler() }
    private val networkWatcher: NetworkWatcher by lazy { createNetworkWatcher() }
    /**
     * Kept as a Lazy object rather than a delegate so that isConnected and releaseClient can call
     * isInitialized() without creating the client just to ask.
     */
    private val androidClient: Lazy<MqttAndroidClient> = lazy { createAndroidClient() }
    /**
     * Each runnable is created once, so removeCallbacks cancels exactly the instance that was
     * posted.
     */
    private val connectRunnable: Runnable by lazy { createConnectRunnable() }
    private val disconnectRunnable: Runnable by lazy { createDisconnectRunnable() }
    private var clientCleared: Boolean = false
    /**
     * Replaced by the latest subscribe or diffSubscribe call, even with null.
     */
    private var lifeCycleTracker: ZMQTTLifeCycleTracker? = null

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun createRequestQueue(): Queue<ClientRequest> {
        return LinkedList()
    }

    private fun createSubscriptionStore(): SubscriptionStore {
        return SubscriptionStore()
    }

    private fun createHandler(): Handler {
        return Handler()
    }

    private fun createNetworkWatcher(): NetworkWatcher {
        return NetworkWatcher(appContext)
    }

    private fun createConnectRunnable(): Runnable {
        return Runnable { connectClient() }
    }

    private fun createDisconnectRunnable(): Runnable {
        return Runnable { disconnectClient() }
    }

    /**
     * Trace output goes to ServiceCallback, and PahoCallback receives connect-complete,
     * connection-lost and message events for every connection this client makes.
     */
    private fun createAndroidClient(): MqttAndroidClient {
        return MqttAndroidClient(appContext, config.serverUri, config.clientId)
            .apply {
                setTraceEnabled(true)
                setTraceCallback(ServiceCallback(this@ZMqttClient))
                setCallback(PahoCallback())
            }
    }

    // Grows by 5s per attempt up to 60s, plus up to 5s of random jitter.
    private val connectRetryTime: Long
        get() {
            // Each read raises the delay. For example, after three failures retryDelay is 15000,
            // so the wait is 15000 to 20000 ms; from the twelfth read on it stays at 60000, giving
            // 60000 to 65000 ms.
            if (retryDelay < 60000L) {
                retryDelay += 5000L
            }
            return retryDelay + (0L..5000L).random()
        }

    /**
     * Body of connectRunnable. It reports the attempt, its retry count and the foreground state to
     * the tracker, then connects only if the process is resumed.
     */
    private fun connectClient() {
        // A cleared client stays disconnected, even when connectionLost has queued its
        // subscriptions again.
        if (clientCleared) return
        try {
            tracker?.onConnectRequest(
                retryCount,
                ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
                null,
                ZMqtt.communicator != null
            )
            // In the background the queue is left as it is, and onProcessResume drains it again
            // later.
            if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return
            }
            ZMqtt.communicator?.also { it.startFirebasePerfTrace("CONNECT_REQUEST") }
            val token = androidClient.value.connect(
                buildConnectOptions(), null, null
            )
            // The callback is attached after connect returns, and ConnectListener decides on
            // retries.
            token.actionCallback = ConnectListener(this@ZMqttClient)
        } catch (e: IllegalArgumentException) {
            tracker?.isConnectedExceptionRaised(androidClient.value.clientHandle, e.message.toString(), false)
            drainRequestQueue()
        }
    }

    /**
     * Runs 5 s after a stop or right after clearClient. A live connection is closed through
     * DisconnectListener, which releases the client's resources; otherwise they are released at
     * once.
     */
    private fun disconnectClient() {
        if (isConnected()) {
            ZMqtt.communicator?.also { it.startFirebasePerfTrace("DISCONNECT_REQUEST") }
            androidClient.value.disconnect().actionCallback = DisconnectListener(this@ZMqttClient)
        } else {
            releaseClient()
        }
    }

    /**
     * Every action listener calls this after removing its request. Draining continues only while
     * the process is started; otherwise onProcessStop schedules the disconnect, and it does
     * nothing once the client is cleared.
     */
    internal fun checkLifecycleAndProceed() {
        if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            onProcessStop()
        } else {
            drainRequestQueue()
        }
    }

    /**
     * Called only after the broker confirmed a subscribe. A topic already present has its qos and
     * timestamp overwritten by the new values.
     */
    internal fun addToSubscriptions(request: SubscribeRequest) {
        for (subscription in request.subscriptions) {
            tracker?.onSubscribedWithTimestamp(subscription.topic, subscription.timestamp)
            subscriptionStore.topicInfo.value[subscription.topic] = Pair(subscription.qos, subscription.timestamp)
            subscriptionStore.addSubscriber(request.subscriber, subscription.topic)
        }
    }

    /**
     * Sends the next batch. It returns early on an empty queue, when the service probe throws,
     * when it is disconnected (then it connects if resumed), or when the head is already in
     * flight.
     */
    internal fun drainRequestQueue() {
        if (requestQueue.size == 0) return
        try {
            // Reading isConnected reaches the bound service. If it throws
            // IllegalArgumentException, the error is reported with true as its last argument and
            // nothing is sent.
            androidClient.value.isConnected
        } catch (e: IllegalArgumentException) {
            tracker?.isConnectedExceptionRaised(androidClient.value.clientHandle, e.message.toString(), true)
            return
        }
        if (!isConnected()) {
            if (ProcessLifecycleOwner.get().lifecycle.let { process ->
                    process.currentState.let {
                        "current lifecycle state $it".log()
                        if (!it.isAtLeast(Lifecycle.State.RESUMED)) {
                            "app in background".log()
                            return@let true
                        }
                        false
                    }
                }) return
            // Connecting is the whole step here; connectComplete calls drainRequestQueue again to
            // send the queue.
            handler.post(connectRunnable)
            return
        }
        // A PROCESSING or INVALIDATED head means a broker call is pending, and its listener drains
        // again when it finishes.
        if (requestQueue.peek().status != RequestStatus.QUEUED) {
            return
        }
        // Only the head's type counts. The loops below stop at the first request of another type,
        // so a mixed queue goes out in runs.
        val requestType = requestQueue.peek().requestType
        val iterator = requestQueue.iterator()
        when (requestType) {
            // Each consecutive SubscribeRequest gets its own broker call and listener. All of them
            // are marked PROCESSING so further drains return early. Each SubscribeActionListener
            // then removes whatever request is at the head.
            RequestType.SUBSCRIBE -> {
                while (iterator.hasNext()) {
                    val topics = mutableListOf<String>()
                    val qos = mutableListOf<Int>()
                    val next = iterator.next()
                    if (next.requestType != requestType)
                        break
                    next as SubscribeRequest
                    next.status = RequestStatus.PROCESSING
                    // Blank or whitespace-only topics are left out of the broker call.
                    next.subscriptions.forEach { subscription ->
                        if (!(subscription.topic.isBlank() || subscription.topic.trim() == "")) {
                            topics.add(subscription.topic)
                            qos.add(subscription.qos)
                        }
                    }
                    val topicsArray = topics.toTypedArray()
                    val qosArray = qos.toIntArray()
                    val subscriber = next.subscriber
                    ZMqtt.communicator?.also {
                        it.startFirebasePerfTrace("SUBSCRIBE_REQUEST")
                    }
                    val token = androidClient.value.subscribe(
                        topicsArray,
                        qosArray,
                        null,
                        null
                    )
                    token.actionCallback = com.zomato.mqtt.SubscribeActionListener(topicsArray, this, subscriber)
                }
            }

            // Consecutive unsubscribes are merged into one broker call. For example, [U(a), U(b,
            // c), S(d)] sends unsubscribe [a, b, c], and S(d) waits until
            // removeProcessingUnsubscribes pops both U requests.
            RequestType.UNSUBSCRIBE -> {
                val topics = mutableListOf<String>()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.requestType != requestType)
                        break
                    next as UnsubscribeRequest
                    next.status = RequestStatus.PROCESSING
                    val filteredTopics = mutableListOf<String>()
                    next.topics.forEach {
                        if (!(it.isBlank() || it.trim() == "")) filteredTopics.add(it)
                    }
                    topics.addAll(filteredTopics)
                }
                val topicArray = topics.toTypedArray()
                ZMqtt.communicator?.also {
                    it.startFirebasePerfTrace("UNSUBSCRIBE_REQUEST")
                }
                val token = androidClient.value.unsubscribe(
                    topicArray,
                    null,
                    null
                )
                token.actionCallback = com.zomato.mqtt.UnsubscribeActionListener(topicArray, this)
            }

            // Publishes go out one per drain, at qos 0 and not retained. A blank topic is dropped
            // at once and draining goes on.
            RequestType.PUBLISH -> {
                val request = requestQueue.peek() as PublishRequest
                request.status = RequestStatus.PROCESSING
                if (!(request.topic.isBlank() || request.topic.trim() == "")) {
                    val topic = request.topic
                    val message = request.message
                    ZMqtt.communicator?.also {
                        it.startFirebasePerfTrace("PUBLISH_REQUEST")
                    }
                    androidClient.value.publish(
                        topic,
                        message.toByteArray(),
                        0,
                        false,
                        null,
                        null
                    ).actionCallback = com.zomato.mqtt.PublishActionListener(this@ZMqttClient, topic)
                } else {
                    requestQueue.remove()
                    checkLifecycleAndProceed()
                }
            }
        }
    }

    /**
     * Built fresh for every connect from the latest connectOptions and from config's last will.
     */
    fun buildConnectOptions(): MqttConnectOptions {
        val options = MqttConnectOptions()
        with(options) {
            userName = connectOptions.username
            password = connectOptions.password
            keepAliveInterval = connectOptions.keepAliveInterval
            // init(null, null, null) makes the TLS 1.2 context use the platform's default key
            // managers, trust managers and random source.
            socketFactory = SSLContext.getInstance("TLSv1.2")
                .apply {
                    init(null, null, null)
                }.socketFactory
            config.lastWill?.let {
                setWill(
                    it.topic,
                    it.payload.toByteArray(Charset.forName("UTF-8")),
                    it.qos,
                    it.isRetained
                )
            }
        }
        return options
    }

    /**
     * The disconnect is posted, not run, so it executes after clientCleared is set.
     * disconnectClient does not check that flag, so the connection still closes. Removing the
     * observer stops further lifecycle callbacks.
     */
    fun clearClient(source: String) {
        handler.post(disconnectRunnable)
        handler.removeCallbacks(connectRunnable)
        networkWatcher.unregister()
        tracker?.clearClient(source)
        tracker = null
        clientCleared = true
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * Reading the id creates the Paho client if it does not exist yet.
     */
    fun getClientId(): String = androidClient.value.clientId

    fun hasTopicsSubscribed(subscriber: MqttSubscriber): Boolean {
        return subscriptionStore.getSubscriberTopics(subscriber).isNotEmpty()
    }

    fun isConnected(): Boolean {
        if (!androidClient.isInitialized()) {
            return false
        }
        return try {
            androidClient.value.isConnected
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    fun isTopicSubscribed(subscriber: MqttSubscriber, topic: String): Boolean {
        val topics = subscriptionStore.getSubscriberTopics(subscriber)
        return if (topics.isEmpty()) {
            false
        } else {
            topics.contains(topic)
        }
    }

    /**
     * Queues one PublishRequest per topic, all with the same message. They are sent one after
     * another in list order.
     */
    fun publish(topics: List<String>, message: String) {
        tracker?.onRequestReceived(ExternalRequestType.PUBLISH, topics.joinToString())
        topics.forEach {
            dispatchRequest(PublishRequest(it, message))
        }
    }

    /**
     * Drops the subscriber's threshold and its pending subscribes, then removes it from the store.
     * Only the topics that removeSubscriber returns are sent as a single UnsubscribeRequest; if
     * none are returned, nothing is sent.
     */
    fun unsubscribe(subscriber: MqttSubscriber) {
        subscriptionStore.subscriberThresholds?.remove(subscriber)
        cancelSubscribeRequests(subscriber)
        val removed = subscriptionStore
            .removeSubscriber(
                subscriber,
                subscriptionStore.subscriberTopics.value[subscriber]?.toMutableList() ?: mutableListOf()
            )
        if (removed.isNotEmpty()) {
            tracker?.onRequestReceived(
                ExternalRequestType.UNSUBSCRIBE,
                removed.joinToString()
            )
            dispatchRequest(UnsubscribeRequest(removed))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onProcessResume() {
        // After clearClient this flag turns any lifecycle callback that still arrives into a
        // no-op.
        if (clientCleared) return
        // Each subscriber learns how much of its threshold is left after the time in background.
        // For example, with a threshold of 30000 and a 10000 ms stop it gets 20000; after a 40000
        // ms stop it gets 0.
        lifeCycleTracker?.trackEvent("MQTT_PROCESS_RESUMED")
        stoppedAt?.also { stoppedAt ->
            subscriptionStore.subscriberThresholds?.let { thresholds ->
                thresholds.keys.forEach { subscriber ->
                    thresholds[subscriber]?.also { threshold ->
                        subscriber.onBackgroundToForeground(
                            max(threshold + stoppedAt - System.currentTimeMillis(), 0L)
                        )
                    }
                }
            }
            this@ZMqttClient.stoppedAt = null
        }
        "process resumed".log()
        tracker?.onBeforeConnectionStatusChanged(isConnected(), true)
        // Cancelling the pending disconnect means a return within 5 s of a stop keeps the existing
        // connection.
        handler.removeCallbacks(disconnectRunnable)
        drainRequestQueue()
        networkWatcher.register()
    }

    /**
     * Also called by checkLifecycleAndProceed when the process is not started. Each call posts
     * another disconnect, and removeCallbacks on resume cancels all of them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onProcessStop() {
        if (clientCleared) return
        lifeCycleTracker?.trackEvent("MQTT_PROCESS_STOPPED")
        stoppedAt = System.currentTimeMillis()
        tracker?.onBeforeConnectionStatusChanged(isConnected(), false)
        // The 5000 ms delay leaves time for a quick return to the foreground. Pending connect
        // retries are cancelled because connectClient would skip them anyway while not resumed.
        handler.postDelayed(disconnectRunnable, 5000)
        handler.removeCallbacks(connectRunnable)
        networkWatcher.unregister()
    }

    /**
     * Appends and drains at once. If the head is already in flight, drainRequestQueue returns
     * early and the new request waits its turn.
     */
    private fun enqueueRequest(request: ClientRequest) {
        requestQueue.add(request)
        if (requestQueue.size > 0)
            drainRequestQueue()
    }

    /**
     * Subscribes to MQTT messages on the given topics and unsubscribes topics of this
     * subscriber that are no longer in the list.
     * @param subscriptions set of MQTTSubscription (topic and Qos) for each topic to subscribe to.
     * @param subscriber reference to class implementing MQTTSubscriber
     */
    fun diffSubscribe(
        subscriptions: ArrayList<MqttSubscription>,
        subscriber: MqttSubscriber,
        connectOptions: ConnectOptions,
        thresholdTimeInMillies: Long? = null,
        lifeCycleTracker: ZMQTTLifeCycleTracker? = null
    ) {
        this.lifeCycleTracker = lifeCycleTracker
        thresholdTimeInMillies?.also {
            subscriptionStore.subscriberThresholds?.put(subscriber, it)
        }
        tracker?.onRequestReceived(ExternalRequestType.DIFFSUBSCRIBE, subscriptions.joinToString { it.topic })
        this@ZMqttClient.connectOptions = connectOptions
        // Pending subscribes of this subscriber are dropped first, so the diff is taken only
        // against topics the broker has confirmed.
        cancelSubscribeRequests(subscriber)
        subscriptionStore
            .getSubscriberTopics(subscriber)
            .apply {
                if (isEmpty()) {
                    // With no confirmed topics, the whole list is subscribed and nothing is
                    // unsubscribed.
                    dispatchRequest(SubscribeRequest(subscriptions, subscriber))
                } else {
                    // Example: confirmed topics {a, b} and a new list [b, c] subscribe c and
                    // unsubscribe a.
                    val diffSubscriptions = arrayListOf<MqttSubscription>()
                    val unsubscribeTopics = arrayListOf<String>()
                    val newSubscribeTopics = subscriptions.map { it.topic }.toSet()
                    subscriptions.forEach { subscription ->
                        if (!contains(subscription.topic)) {
                            diffSubscriptions.add(subscription)
                        }
                    }
                    forEach { prevSubscription ->
                        if (!newSubscribeTopics.contains(prevSubscription)) {
                            unsubscribeTopics.add(prevSubscription)
                        }
                    }
                    // An empty diff is passed on anyway; dispatchRequest enqueues nothing when no
                    // subscriptions remain.
                    dispatchRequest(SubscribeRequest(diffSubscriptions, subscriber))
                    subscriptionStore
                        .removeSubscriber(subscriber, unsubscribeTopics)
                        .takeIf { topics -> topics.isNotEmpty() }
                        ?.also { topics ->
                            dispatchRequest(UnsubscribeRequest(topics))
                        }
                }
            }
    }

    /**
     * Adds topics without removing any of the subscriber's earlier ones.
     */
    fun subscribe(
        subscriptions: ArrayList<MqttSubscription>,
        subscriber: MqttSubscriber,
        connectOptions: ConnectOptions,
        thresholdTimeInMillies: Long? = null,
        lifeCycleTracker: ZMQTTLifeCycleTracker? = null
    ) {
        this.lifeCycleTracker = lifeCycleTracker
        thresholdTimeInMillies?.also {
            subscriptionStore.subscriberThresholds?.put(subscriber, it)
        }
        tracker?.onRequestReceived(
            ExternalRequestType.SUBSCRIBE,
            subscriptions.joinToString { it.topic }
        )
        this@ZMqttClient.connectOptions = connectOptions
        dispatchRequest(SubscribeRequest(subscriptions, subscriber))
    }

    /**
     * Every request turns on the network watcher. Subscribes are pruned in place before they are
     * queued.
     */
    private fun dispatchRequest(request: ClientRequest) {
        networkWatcher.register()
        when (request.requestType) {
            RequestType.SUBSCRIBE -> {
                request as SubscribeRequest
                val inIterator = request.subscriptions.iterator()
                while (inIterator.hasNext()) {
                    val subscription = inIterator.next()
                    with(subscriptionStore) {
                        // A topic found in the store is acknowledged to the subscriber at once,
                        // with no broker call.
                        if (topicSubscribers.value.containsKey(subscription.topic)) {
                            // Topic already subscribed on the broker: attach the subscriber directly.
                            tracker?.onSubscribe(subscription.topic)
                            addSubscriber(request.subscriber, subscription.topic)
                            request.subscriber.onTopicSubscribed(arrayOf(subscription.topic))
                            inIterator.remove()
                        } else {
                            // Drop topics this subscriber already has queued.
                            requestQueue.let { queue ->
                                queue.any { queued ->
                                    queued.requestType == RequestType.SUBSCRIBE &&
                                            (queued as SubscribeRequest).subscriber == request.subscriber &&
                                            queued.subscriptions.any { it.topic == subscription.topic }
                                }.also { if (it) inIterator.remove() }
                            }
                        }
                    }
                }
                // If every topic was pruned, nothing is queued and no drain happens.
                if (request.subscriptions.isNotEmpty()) {
                    enqueueRequest(request)
                }
            }
            else -> enqueueRequest(request)
        }
    }

    /**
     * A QUEUED subscribe is removed outright. A PROCESSING one cannot be taken back from the
     * broker, so it is marked INVALIDATED: SubscribeActionListener then skips recording it, and
     * connectionLost drops it.
     */
    private fun cancelSubscribeRequests(subscriber: MqttSubscriber) {
        with(requestQueue.iterator()) {
            while (hasNext()) {
                val request = next()
                if (request.requestType == RequestType.SUBSCRIBE) {
                    request as SubscribeRequest
                    if (request.subscriber == subscriber) {
                        when (request.status) {
                            RequestStatus.QUEUED -> remove()
                            RequestStatus.PROCESSING -> request.status = RequestStatus.INVALIDATED
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    private fun releaseClient() {
        // Nothing to release if the Paho client was never created.
        if (!androidClient.isInitialized()) return
        // Unregisters the client's broadcast receiver and unbinds the service; the next connect
        // registers the receiver again.
        androidClient.value.unregisterResources()
    }

    // The service's handle for this client; MqttAndroidClient keeps it private.
    private val MqttAndroidClient.clientHandle: String
        get() = MqttAndroidClient::class.java.getDeclaredField("clientHandle")
            .apply { isAccessible = true }.get(this).toString()

    // Logging is only done when debugging is enabled in the config.
    private fun String.log(tag: String = TAG) {
        if (debugEnabled)
            Log.d(tag, this)
    }

    private fun String.infoLog() {
        if (debugEnabled)
            Log.i(TAG, this)
    }

    private fun String.loge(throwable: Throwable? = null, tag: String = TAG) {
        if (debugEnabled)
            Log.e(tag, this, throwable)
    }

    private inner class PahoCallback : MqttCallbackExtended {

        /**
         * Stops the connect trace and drains the queue. Resetting retryDelay makes the next
         * backoff start again at 5 s.
         */
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {

            "connect complete".log()
            ZMqtt.communicator?.also {
                it.stopFirebasePerfTrace(
                    "CONNECT_REQUEST",
                    hashMapOf("SERVER_URI" to config.serverUri)
                )
            }
            tracker?.onConnectSuccess(reconnect)
            drainRequestQueue()
            retryDelay = 0L
        }

        /**
         * Unsubscribes and invalidated subscribes are dropped. The rest get resetStatus, because
         * drainRequestQueue sends a head only when its status is QUEUED. Every confirmed topic is
         * then queued again with its stored qos and timestamp, defaulting to 0 and 0L.
         */
        override fun connectionLost(cause: Throwable?) {
            "connection lost".loge(cause)
            tracker?.onDisconnect(cause?.message.toString())
            val iterator = requestQueue.iterator()
            while (iterator.hasNext()) {
                iterator.next().apply {
                    when (requestType) {
                        RequestType.UNSUBSCRIBE -> iterator.remove()
                        else -> {
                            if (status == RequestStatus.INVALIDATED)
                                iterator.remove()
                            else
                                resetStatus()
                        }
                    }
                }
            }

            // Re-queue every stored subscription so it is subscribed again after reconnecting.
            requestQueue.addAll(
                if (subscriptionStore.subscriberTopics.value.isEmpty()) {
                    // With no stored subscribers, nothing is added.
                    emptyList()
                } else {
                    subscriptionStore.subscriberTopics.value.map { (subscriber, topics) ->
                        SubscribeRequest(
                            topics.mapTo(ArrayList(topics.size)) { topic ->
                                MqttSubscription(
                                    topic,
                                    subscriptionStore.topicInfo.value[topic]?.first ?: 0,
                                    subscriptionStore.topicInfo.value[topic]?.second ?: 0L
                                )
                            },
                            subscriber
                        )
                    }
                }
            )
            if (debugEnabled) {
                subscriptionStore.dumpState {
                    it.infoLog()
                }
            }
            // The store is cleared only after it was read for the re-queue.
            // SubscribeActionListener rebuilds it as the broker confirms each subscribe.
            subscriptionStore.topicInfo.value.clear()
            subscriptionStore.topicSubscribers.value.clear()
            subscriptionStore.subscriberTopics.value.clear()
            // While disconnected, this drain starts a reconnect if the process is resumed.
            drainRequestQueue()
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            //no-op
        }

        /**
         * The payload is read as UTF-8 JSON. optLong and optString give 0 and an empty string for
         * missing fields. Any parse or callback exception is logged and the message is dropped.
         */
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            message?.payload?.also { encodedString ->
                topic?.also { topic ->
                    try {
                        val payloadString =
                            encodedString.toString(Charsets.UTF_8)
                        JSONObject(payloadString).also { payload ->
                            val timestamp = payload.optLong("timestamp")
                            val data = payload.optString("data")
                            val type = payload.optString("type")
                            val id = payload.optString("id")
                            // updateTimestamp gives back whether the message counts as new, plus
                            // pairs passed on to the tracker.
                            subscriptionStore.updateTimestamp(topic, timestamp)
                                .also { (shouldKeep, subUnsubPairs) ->
                                    "should keep: ${(shouldKeep or ignoreTimestamp)}".loge()
                                    "$topic: $payloadString isMessageNew: $shouldKeep".infoLog()
                                    tracker?.onMessageReceive(
                                        id,
                                        topic,
                                        shouldKeep or ignoreTimestamp,
                                        timestamp,
                                        subUnsubPairs!!,
                                        payloadString
                                    )
                                    // Subscribers are held weakly. A collected one yields null: it
                                    // gets no message, but the relay is still reported to the
                                    // tracker.
                                    if (shouldKeep or ignoreTimestamp) {
                                        (subscriptionStore.topicSubscribers.value[topic] ?: emptySet()).forEach { weakSubscriber ->
                                            val strongSubscriber = weakSubscriber.get()
                                            if (strongSubscriber is MqttSubscriberV2) {
                                                strongSubscriber.onMessageReceivedWithTopic(
                                                    type,
                                                    data,
                                                    topic
                                                )
                                            } else {
                                                strongSubscriber?.onMessageReceived(type, data)
                                            }
                                            tracker?.onMessageRelayedToSubscribers(strongSubscriber, topic)
                                        }
                                    } else if (!shouldKeep) {
                                        (subscriptionStore.topicSubscribers.value[topic] ?: emptySet()).forEach { weakSubscriber ->
                                            val strongSubscriber = weakSubscriber.get()
                                            if (strongSubscriber is LegacyMqttSubscriber) {
                                                strongSubscriber.onOldMessageReceived()
                                                tracker?.onOldMessageRelayedToSubscribers(strongSubscriber, topic)
                                            }
                                        }
                                    }
                                    // The global listener gets every parsed message, new or old,
                                    // as the raw MqttMessage.
                                    ZMqttMessageListener.onMessageReceived(topic, message)
                                }
                        }
                    } catch (e: Exception) {
                        "exception in messageArrived: ".loge(e)
                    }
                }
            }
        }
    }

    private inner class ConnectListener(private val client: ZMqttClient) : IMqttActionListener {

        override fun onSuccess(token: IMqttToken?) {
            "connect success".log()
            // A successful connect zeroes the retry count that onFailure reports and increments.
            client.retryCount = 0
        }

        override fun onFailure(token: IMqttToken?, throwable: Throwable?) {
            ZMqtt.communicator?.also {
                it.stopFirebasePerfTrace("CONNECT_REQUEST", hashMapOf("SERVER_URI" to config.serverUri))
            }
            tracker?.onConnectFail(
                throwable,
                token?.exception?.reasonCode,
                client.retryCount,
                config.clientId
            )
            "connect fail".loge(throwable)
            // An unknown host is not retried here; the network watcher or the next drain starts
            // another attempt.
            if (throwable?.cause is UnknownHostException) {
                return
            }
            when (token?.exception?.reasonCode?.toShort()) {
                // Already connected means the queue can be sent now. A connect in progress will
                // report through its own listener.
                MqttException.REASON_CODE_CLIENT_CONNECTED -> client.drainRequestQueue()
                MqttException.REASON_CODE_CONNECT_IN_PROGRESS -> return
                else -> {
                    // Any other failure retries after the growing backoff of connectRetryTime.
                    retryCount += 1
                    handler.postDelayed(connectRunnable, connectRetryTime)
                }
            }
        }

    }

    private inner class DisconnectListener(private val client: ZMqttClient) : IMqttActionListener {

        /**
         * Resources are released first. If the process came back to the foreground during the
         * disconnect, draining reconnects it.
         */
        override fun onSuccess(token: IMqttToken?) {
            "disconnect success".log()
            client.tracker?.onDisconnectSuccess()
            ZMqtt.communicator?.also {
                it.stopFirebasePerfTrace("DISCONNECT_REQUEST", hashMapOf("SERVER_URI" to config.serverUri))
            }
            releaseClient()
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                drainRequestQueue()
            }
        }

        /**
         * The client stays as it is. Draining in the foreground uses the existing connection or
         * reconnects.
         */
        override fun onFailure(token: IMqttToken?, throwable: Throwable?) {
            "disconnect fail".loge(throwable)
            client.tracker?.onDisconnectFail(throwable, token?.exception?.reasonCode)
            ZMqtt.communicator?.also {
                it.stopFirebasePerfTrace("DISCONNECT_REQUEST", hashMapOf("SERVER_URI" to config.serverUri))
            }
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                drainRequestQueue()
            }
        }
    }

    private inner class SubscribeActionListener(
        private val topics: Array<String>,
        private val client: ZMqttClient,
        private val subscriber: MqttSubscriber
    ) : IMqttActionListener {

        /**
         * The subscriber is told about the topics sent even when its request was invalidated
         * meanwhile. Only a valid head is recorded in the store before it is removed.
         */
        override fun onSuccess(token: IMqttToken?) {
            "subscribe success: ${topics.joinToString()}".log()
            subscriber.onTopicSubscribed(topics)
            (requestQueue.peek() as? SubscribeRequest)
                ?.takeIf { it.status != RequestStatus.INVALIDATED }
                ?.let { addToSubscriptions(it) }
            client.tracker?.onSubscribe(topics.joinToString())
            requestQueue.remove()
            checkLifecycleAndProceed()
        }

        /**
         * A failed subscribe is dropped without a retry and without notifying the subscriber; the
         * store is left unchanged.
         */
        override fun onFailure(token: IMqttToken?, throwable: Throwable?) {
            ("subscribe failure"
                        + ": " + token?.exception
                        + "; topics:" + topics.joinToString()
                    ).loge(throwable)
            requestQueue.remove()
            checkLifecycleAndProceed()
        }
    }

    private inner class UnsubscribeActionListener(
        private val topics: Array<String>,
        private val client: ZMqttClient
    ) : IMqttActionListener {

        /**
         * Success and failure both pop the whole merged unsubscribe batch, then continue.
         */
        override fun onSuccess(token: IMqttToken?) {
            "unsubscribe success".log()
            removeProcessingUnsubscribes()
            client.checkLifecycleAndProceed()
        }

        override fun onFailure(token: IMqttToken?, throwable: Throwable?) {
            ("unsubscribe failure"
                        + ": " + token?.exception
                        + "; topics:" + topics.joinToString()
                    ).loge(throwable)
            removeProcessingUnsubscribes()
            client.checkLifecycleAndProceed()
        }

        /**
         * Pops every leading UNSUBSCRIBE that is PROCESSING, which matches the run that
         * drainRequestQueue merged into one call.
         */
        private fun removeProcessingUnsubscribes() {
            while (requestQueue.peek()?.let {
                    it.requestType == RequestType.UNSUBSCRIBE && it.status == RequestStatus.PROCESSING
                } == true) {
                requestQueue.remove()
            }
        }
    }

    /**
     * A publish is removed after its result either way; a failure is only logged, not retried.
     */
    private inner class PublishActionListener(
        private val client: ZMqttClient,
        private val topic: String
    ) : IMqttActionListener {

        override fun onSuccess(token: IMqttToken?) {
            "publish success: ${topic}".log()
            requestQueue.remove()
            client.checkLifecycleAndProceed()
        }

        override fun onFailure(token: IMqttToken?, throwable: Throwable?) {
            ("publish failure"
                        + ": " + token?.exception
                        + "; topic: " + topic
                    ).loge(throwable)
            requestQueue.remove()
            client.checkLifecycleAndProceed()
        }
    }

    /**
     * The registered flag makes register and unregister safe to call repeatedly, so
     * dispatchRequest and onProcessResume can call register freely.
     */
    private inner class NetworkWatcher(context: Context) {

        var registered = false
        /**
         * If the cast fails, this is null and register and unregister do nothing.
         */
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkCallback: ConnectivityManager.NetworkCallback =
            object : ConnectivityManager.NetworkCallback() {
                // Stops watching while the process is not started. Otherwise the check is posted
                // to the main looper and drains only when disconnected, with requests queued and
                // an active network that is reported available and connected.
                override fun onAvailable(network: Network) {
                    if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        unregister()
                        return
                    }
                    Handler(Looper.getMainLooper()).post {
                        if (!isConnected() && !requestQueue.isEmpty())
                            if (connectivityManager?.activeNetworkInfo.let { networkInfo ->
                                    networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
                                })
                                drainRequestQueue()
                    }
                }

                // Re-registers after an unavailable signal while the process is still started, so
                // later networks are still noticed.
                override fun onUnavailable() {
                    unregister()
                    if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                        register()
                }
            }

        fun register() {
            if (!registered) {
                connectivityManager?.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    networkCallback
                )
                registered = true
            }
        }

        /**
         * An error from unregistering is reported to the tracker. registered is reset in finally,
         * so a later register works again.
         */
        fun unregister() {
            if (registered) {
                try {
                    connectivityManager?.unregisterNetworkCallback(networkCallback)
                } catch (e: Exception) {
                    tracker?.logException(TAG, e.message.toString(), e)
                } finally {
                    registered = false
                }
            }
        }
    }
}
