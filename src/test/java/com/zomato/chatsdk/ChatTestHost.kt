package com.zomato.chatsdk

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.library.zomato.jumbo2.CacheDatabase
import com.library.zomato.jumbo2.Jumbo
import com.zomato.chatsdk.activities.ChatSDKDeepLinkRouter
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.init.ChatSdkAccessTokenData
import com.zomato.chatsdk.chatcorekit.init.ChatSdkInitConfig
import com.zomato.chatsdk.chatcorekit.network.request.BusinessContext
import com.zomato.chatsdk.init.ChatSDKInitCommunicator
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.commons.network.NetworkConfig
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.TestPreferences
import com.zomato.commons.network.TestCommunicator
import com.zomato.mqtt.LocalBroker
import com.zomato.mqtt.moveProcessTo
import com.zomato.stubs.servers.ChatApiServer
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import org.eclipse.paho.android.service.MqttService
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * The host app's side of the chat SDK, as the chat example and the chat tests play it: its user's access
 * token and business context, deeplinks handed back to the app, and its own network kit whose
 * communicator sends the chat host's calls to the chat API replacement on loopback. The broker that
 * pubsubconfig names is Debian's mosquitto, started on the first call to [startBroker].
 */
object ChatTestHost : ChatSDKInitCommunicator {
    const val ACCESS_TOKEN = "host-token-1"
    const val USER_ID = "user-1"

    /** One replacement for the process: the network kit keeps its "CHAT" clients, and their interceptors, for good. */
    val server = ChatApiServer().apply { addUser(ACCESS_TOKEN, USER_ID) }

    /** The host app's network communicator; ChatSdk keeps the one the host set first. */
    val networkCommunicator = object : TestCommunicator() {
        override fun tokenRefreshInterceptor(tag: String?): Interceptor = server.redirect
    }

    val broker by lazy { LocalBroker() }
    private var brokerRunning = false

    /** The links the SDK handed back to the app. */
    val deeplinks = CopyOnWriteArrayList<String?>()
    var businessContext = hashMapOf("order_id" to "order-1")

    /** The token the host hands the SDK for its signed-in user; null when it has none. */
    var accessToken: String? = ACCESS_TOKEN

    /** Thrown by the host's token call when set, as a host's failing network call would. */
    var accessTokenFailure: Exception? = null

    override val isDarkModeEnabled = false
    override suspend fun getRefreshToken(payloadArgs: HashMap<String, String>?): String? = accessToken
    override fun getTextAppearance(fontWeight: Int): Int? = null
    override fun getBusinessContext(payloadArgs: HashMap<String, String>?) = BusinessContext(businessContext)
    override suspend fun getAccessTokenData(payloadArgs: HashMap<String, String>?) = accessTokenFailure?.let { throw it } ?:
        ChatSdkAccessTokenData(accessToken, if (accessToken == null) 401 else 200)
    override fun triggerDeeplinkInApp(context: Context, url: String?, bundle: Bundle?) {
        deeplinks.add(url)
    }

    /** Starts the SDK as a host app does: its own network kit first, then ChatSdk.initialize. */
    fun start(app: Application = ApplicationProvider.getApplicationContext()): Application {
        // A new process has no chat MQTT client: one an earlier test left is bound to its app and service.
        MqttClientProvider.clearMqttClient()
        if (NetworkConfigHolder.networkCommunicator == null) {
            NetworkKitInitializer.initializeAppWithoutPinning(app, NetworkConfig(TestPreferences("https://app.host.example/")), networkCommunicator, "APP")
        }
        ChatSdk.initialize(app, this, ChatSdkInitConfig())
        return app
    }

    /** The local broker, with Paho's service bound as Android would bind it and the app in the foreground. */
    fun startBroker(app: Application = ApplicationProvider.getApplicationContext()): LocalBroker {
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), service.onBind(Intent()))
        moveProcessTo(Lifecycle.State.RESUMED)
        if (!brokerRunning) broker.start()
        brokerRunning = true
        server.brokerUrl = broker.tlsUri
        return broker
    }

    /** Runs the main looper until [done] holds (true) or [timeoutMs] has passed (false). */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts the user sees in [view], top to bottom. */
    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the analytics tracker has stored in its event cache, oldest first: each {"key": table, "value": event}. */
    fun trackedEvents(): List<JSONObject> {
        shadowOf(Jumbo.jumboExecutor.handler.looper).idle()
        shadowOf(CacheDatabase.getInstance().dbWorker.handler.looper).idle()
        return CacheDatabase.getInstance().sendPendingEvents(Int.MAX_VALUE).map { JSONObject(it.payload.json.getString("payload")) }
    }

    /**
     * Stops the broker and clears the chat MQTT client, whose process-lifecycle observer would act in later tests.
     * The client disconnects and lets go of Paho's broadcasts on the main looper, so that runs here: a client left
     * registered would take the callbacks of the next one, whose handle (broker, client id, app) is the same.
     */
    fun stopBroker() {
        MqttClientProvider.getClient()?.let { client ->
            MqttClientProvider.clearMqttClient()
            idleUntil(5_000) { !client.isConnected() }
            idleUntil(200) { false }
        }
        if (brokerRunning) broker.stop()
        brokerRunning = false
    }

    /**
     * Opens a link through the SDK's deeplink router, as a host does, and starts the screen the router
     * opened; returns it (null when the router opened none).
     */
    fun open(link: String, app: Application = ApplicationProvider.getApplicationContext()): Activity? {
        val router = Robolectric.buildActivity(ChatSDKDeepLinkRouter::class.java,
            Intent(app, ChatSDKDeepLinkRouter::class.java).setData(Uri.parse(link))).setup().get()
        val next = shadowOf(router).nextStartedActivity ?: return null
        val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, next).also { screens.add(it) }.setup().get()
    }

    private val screens = CopyOnWriteArrayList<ActivityController<out Activity>>()

    /** Closes the screens [open] started, as the user leaving them would, so that nothing of them runs on. */
    fun closeScreens() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
    }
}
