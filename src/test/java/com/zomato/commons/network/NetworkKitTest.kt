/*
 * Runs the network kit end to end against a MockWebServer. Each test starts the kit for a tag of
 * its own through startKit, which initialises without pinning and builds a Retrofit PingService on
 * that tag. The test then checks what reached the server, what the service returned, or what the
 * kit reported. A dynamic-proxy communicator records every network event as a method name with its
 * first argument. This lets tests count retry attempts and check the order of events. Separate
 * tags keep one test's configuration from being reused by another.
 */
package com.zomato.commons.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.library.zomato.jumbo2.tables.AuthMetrics
import com.zomato.commons.common.CoreKit
import com.zomato.commons.common.CoreKitMainAppCommunicator
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.metrics.interfaces.NetworkEventListener
import com.zomato.commons.network.retrofit.ApiResponse
import com.zomato.commons.network.retrofit.RetrofitHelper
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf
import java.net.UnknownHostException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.GzipSink
import okio.buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class NetworkKitTest {

    /**
     * All four methods hit the same path and differ only by annotation or return type. This lets
     * each test pick retry, no retry, curl logging or LiveData delivery.
     */
    interface PingService {
        @Retry
        @GET("ping")
        fun ping(): Call<Map<String, Any>>

        @GET("ping")
        fun pingOnce(): Call<Map<String, Any>>

        @CurlLogger
        @GET("ping")
        fun pingLogged(): Call<Map<String, Any>>

        @GET("ping")
        fun pingLive(): LiveData<ApiResponse<Map<String, Any>>>
    }

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server.start()
        // Preferences must be ready before a request is built, since the theme header is read from
        // them.
        BasePreferencesManager.Initialize(app)
    }

    @After
    fun tearDown() = server.shutdown()

    /** Records the network events of every call, as a host app's listener would get them. */
    private val events = mutableListOf<Pair<String, String>>()
    private val communicator = object : TestCommunicator() {
        // The proxy implements every NetworkEventListener method the same way: it appends the
        // method name and the first argument cast to String. The events test treats that argument
        // as the call's id.
        override val networkEventListener = java.lang.reflect.Proxy.newProxyInstance(
            NetworkEventListener::class.java.classLoader, arrayOf(NetworkEventListener::class.java)
        ) { _, method, args -> events += method.name to (args[0] as String); Unit } as NetworkEventListener
    }

    /**
     * The server defaults to the mock server's root URL; the retry test passes a host that cannot
     * resolve instead.
     */
    private fun startKit(tag: String, server: String = this.server.url("/").toString()): PingService {
        NetworkKitInitializer.initializeAppWithoutPinning(app, NetworkConfig(TestPreferences(server)), communicator, tag)
        return RetrofitHelper.createRetrofitService(PingService::class.java, tag)
    }

    /**
     * Counts one attempt per "onInternalRequestInterceptorsEnd" event, so a call retried twice
     * gives 3.
     */
    private fun attempts() = events.count { it.first == "onInternalRequestInterceptorsEnd" }

    @Test
    fun `a service made by the kit calls the server with the kit's headers`() {
        server.enqueue(MockResponse().setBody("""{"ok":true}"""))
        // This stored theme is expected to come back as the X-APP-THEME request header.
        BasePreferencesManager.putString("theme", "dark")

        val response = startKit("KIT").ping().execute()

        assertEquals(true, response.body()!!["ok"])
        val request = server.takeRequest()
        // "test-client" comes from TestPreferences.getHeaders; "br, gzip" is the encoding the kit
        // is expected to advertise.
        assertEquals("test-client", request.getHeader("X-Client-Header"))
        assertEquals("0", request.getHeader("X-Accessibility-Voice-Over-Enabled"))
        assertEquals("dark", request.getHeader("X-APP-THEME"))
        assertEquals("br, gzip", request.getHeader("Accept-Encoding"))
    }

    @Test
    fun `an empty body reads as null on the pinning service too`() {
        server.enqueue(MockResponse().setBody(""))
        startKit("KIT_EMPTY")
        // With the tag's stored SSL state set to true, the service made next is expected to use
        // the pinning client, and an empty body must still read as null there.
        HttpManager.setTagSpecificSharedPrefSSLState("KIT_EMPTY", true)

        assertEquals(null, RetrofitHelper.createRetrofitService(PingService::class.java, "KIT_EMPTY").ping().execute().body())
    }

    @Test
    fun `the login service carries the kit's headers, a third-party service none`() {
        server.enqueue(MockResponse().setBody("{}"))
        server.enqueue(MockResponse().setBody("{}"))
        startKit("KIT_CLIENTS")

        RetrofitHelper.createLoginClientService("KIT_CLIENTS", PingService::class.java).ping().execute()
        RetrofitHelper.createThirdPartyClientService("KIT_CLIENTS", PingService::class.java).ping().execute()

        // takeRequest returns requests in arrival order: the login request first, then the
        // third-party one, which should carry no kit header.
        assertEquals("test-client", server.takeRequest().getHeader("X-Client-Header"))
        assertEquals(null, server.takeRequest().getHeader("X-Client-Header"))
    }

    @Test
    fun `HttpManager executes a plain request on the tag's client`() {
        server.enqueue(MockResponse().setBody("pong"))
        startKit("KIT_HTTP")

        // execute returns a nullable Response that is read directly as text.
        val response = HttpManager.execute(okhttp3.Request.Builder().url(server.url("/raw")).build(), "KIT_HTTP")

        assertEquals("pong", response!!.body.string())
        assertEquals("test-client", server.takeRequest().getHeader("X-Client-Header"))
    }

    @Test
    fun `an unknown host is retried up to the retry count, for Retry methods only`() {
        // A .invalid name never resolves, so every attempt fails with UnknownHostException.
        val service = startKit("KIT_RETRY", "http://kit-retry.invalid/")

        assertThrows(UnknownHostException::class.java) { service.ping().execute() }
        // 3 matches TestCommunicator's default retries value.
        assertEquals(3, attempts())

        // Clearing the log restarts the count, so the call without @Retry is expected to make a
        // single attempt.
        events.clear()
        assertThrows(UnknownHostException::class.java) { service.pingOnce().execute() }
        assertEquals(1, attempts())
    }

    @Test
    fun `CoreKit renews the token before each request`() {
        server.enqueue(MockResponse().setBody("{}"))
        val renewals = mutableListOf<AuthMetrics.RenewTokenFlowType>()
        CoreKit.getInstance().initialize(app, object : CoreKitMainAppCommunicator {
            // Records each flow type the kit asks for; a single request should ask exactly once,
            // with PRE_RENEW.
            override fun renewTokenIfRequired(flowType: AuthMetrics.RenewTokenFlowType) { renewals += flowType }
            override fun isTestBuild() = false
        })

        startKit("KIT_RENEW").ping().execute()

        assertEquals(listOf(AuthMetrics.RenewTokenFlowType.PRE_RENEW), renewals)
        // Resets the singleton so later tests do not run against this communicator.
        CoreKit.reset()
    }

    @Test
    fun `a LiveData service method posts the response once observed`() {
        server.enqueue(MockResponse().setBody("""{"live":true}"""))
        val results = mutableListOf<ApiResponse<Map<String, Any>>>()

        // Observing starts the call. The result is posted to the main looper, so the loop idles
        // that looper every 10 ms for up to 10 s. single() then demands exactly one posting.
        startKit("KIT_LIVE").pingLive().observeForever { results += it }
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(true, results.single().body!!["live"])
    }

    @Test
    fun `a call reports its request metric, and its curl command when curl logging is on`() = TestTracker(app).use { tracker ->
        // The trace id tells this call's metric from one a call of an earlier test may still report.
        server.enqueue(MockResponse().setBody("{}").setHeader("x-gr-trace-id", "KIT_REPORTS"))
        // Set before startKit, so the kit sees curl logging on when it builds this tag's client.
        communicator.curlLogging = true

        startKit("KIT_REPORTS").pingLogged().execute()

        // The header value comes back as request_id, which picks this call's metric out of any
        // that earlier tests' calls report.
        val ofThisCall = { m: JSONObject -> m.getString("request_id") == "KIT_REPORTS" }
        val metric = tracker.reported("app_request_metrics") { it.any(ofThisCall) }.single(ofThisCall)
        assertEquals(200, metric.getInt("response_code"))
        // The curl event is the one whose metadata has var3.
        val curl = tracker.reported("app_debug_events") { events -> events.any { it.toString().contains("var3") } }
            .map { it.getJSONObject("metadata") }.single { it.has("var3") }
        // var1 holds the gzipped command as a JSON array of byte values; it is rebuilt into bytes
        // and decompressed to text.
        val bytes = JSONArray(curl.getString("var1")).let { array -> ByteArray(array.length()) { array.getInt(it).toByte() } }
        val command = java.util.zip.GZIPInputStream(bytes.inputStream()).reader().readText()
        assertTrue(command, command.startsWith("curl -X GET") && command.endsWith("/ping'"))
    }

    @Test
    fun `without a Cronet provider the kit calls through OkHttp`() {
        server.enqueue(MockResponse().setBody("""{"ok":true}"""))
        // Cronet is allowed here, but the call is still expected to go through and return the
        // body.
        val cronetOn = object : TestCommunicator() { override fun isCronetDisabled() = false }
        NetworkKitInitializer.initializeAppWithoutPinning(app, NetworkConfig(TestPreferences(server.url("/").toString())), cronetOn, "KIT_CRONET")

        assertEquals(true, RetrofitHelper.createRetrofitService(PingService::class.java, "KIT_CRONET").ping().execute().body()!!["ok"])
    }

    @Test
    fun `a gzip body is unpacked by the kit`() {
        // use closes the gzip sink, which writes the gzip trailer before the body is enqueued.
        val body = Buffer().also { GzipSink(it).buffer().use { sink -> sink.writeUtf8("""{"zipped":true}""") } }
        server.enqueue(MockResponse().setHeader("Content-Encoding", "gzip").setBody(body))

        assertEquals(true, startKit("KIT_GZIP").ping().execute().body()!!["zipped"])
    }

    @Test
    fun `network events of one call share its id and come in order`() {
        server.enqueue(MockResponse().setBody("{}"))

        startKit("KIT_EVENTS").ping().execute()

        // Every event of the single call carries the same id.
        assertEquals(1, events.map { it.second }.distinct().size)
        // The whole list is compared, so no event after onResponseParsingStart may be recorded by
        // the time execute returns.
        assertEquals(
            listOf("onCallStart", "onRequestParsingStart", "onRequestParsingEnd", "onInternalRequestInterceptorsStart",
                "onInternalRequestInterceptorsEnd", "onExternalRequestInterceptorsStart", "onExternalRequestInterceptorsEnd",
                "onAPICallStart", "onAPICallEnd", "onExternalResponseInterceptorsStart", "onExternalResponseInterceptorsEnd",
                "onInternalResponseInterceptorsStart", "onInternalResponseInterceptorsEnd", "onResponseParsingStart"),
            events.map { it.first })
    }

    @Test
    fun `a tag that was never initialised gets no service`() {
        // A tag that never went through initialisation is expected to fail with a RuntimeException
        // rather than return a service.
        assertThrows(RuntimeException::class.java) {
            RetrofitHelper.createNormalClientService("NEVER", PingService::class.java)
        }
    }
}
