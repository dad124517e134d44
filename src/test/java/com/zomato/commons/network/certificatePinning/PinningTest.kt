/*
 * Tests certificate pinning over real TLS. setUp writes a PKCS12 trust store holding the API
 * server's certificate and the cert-list server's certificate, and points the JVM trust-store
 * properties at it. It then serves the API over HTTPS and installs the CertListServer's proxy
 * selector. A test publishes a pin set and starts the kit for one or more tags with pinning on. It
 * waits until the fetched list is applied, then calls the API or reads the pinning client's pins.
 * tearDown undoes the global changes: the proxy selector, the trust-store properties and
 * PinningHelper's shared failure flag.
 */
package com.zomato.commons.network.certificatePinning

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.library.zomato.jumbo2.tables.NetworkEngineVariant
import okhttp3.OkHttpClient
import org.json.JSONObject
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.HttpManager
import com.zomato.commons.network.NetworkConfig
import com.zomato.commons.network.NetworkKitInitializer
import com.zomato.commons.network.TestCommunicator
import com.zomato.commons.network.TestPreferences
import com.zomato.commons.network.TestTracker
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.stubs.servers.CertListServer
import java.io.File
import java.net.ProxySelector
import java.security.KeyStore
import javax.net.ssl.SSLException
import okhttp3.CertificatePinner
import okhttp3.TlsVersion
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class PinningTest {

    interface ApiService {
        @GET("ping")
        fun ping(): Call<Map<String, Any>>
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One certificate, valid for the name localhost, is served by the API and pinned by the tests.
     */
    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val api = MockWebServer()
    private val certs = CertListServer()
    private val communicator = TestCommunicator()
    /**
     * OkHttp's pin string is "sha256/" plus the base64 SHA-256 of the public key. Stripping the
     * prefix gives the form pin sets carry and that pins() returns.
     */
    private val pin = CertificatePinner.pin(certificate.certificate).removePrefix("sha256/")
    /**
     * A fixed pin that the tests use as one the API certificate does not match.
     */
    private val wrongPin = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="
    private val defaultProxySelector = ProxySelector.getDefault()

    @Before
    fun setUp() {
        // Must run before the kit touches encrypted preferences, because MasterKey needs an
        // AndroidKeyStore provider.
        TestAndroidKeyStore.install()
        BasePreferencesManager.Initialize(app)
        // The kit's clients trust the platform's store; the test server's certificate is put in it.
        val store = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("api", certificate.certificate)
            setCertificateEntry("certs", certs.certificate.certificate)
            store.outputStream().use { store(it, "test".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "test")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The false argument serves plain HTTPS rather than acting as a tunnelling proxy.
        api.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        api.start()
        ProxySelector.setDefault(certs.proxySelector)
    }

    @After
    fun tearDown() {
        ProxySelector.setDefault(defaultProxySelector)
        // sslFailure is process-wide, so a refusal in one test would otherwise still be set in the
        // next.
        PinningHelper.sslFailure.set(false)
        listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
            .forEach { System.clearProperty(it) }
        api.shutdown()
        certs.close()
    }

    /**
     * Builds one server entry for localhost with one SHA256 object per pin. For example,
     * pinSet(true, pin) yields a single entry and turns pinning on; false turns it off.
     */
    private fun pinSet(pinning: Boolean, vararg pins: String) =
        """{"ssl_pinning": $pinning, "servers": [{"domain": "localhost", "SHA256": [""" +
            pins.joinToString { """{"certificate": "$it", "date_of_expiry": "2099-01-01T00:00:00Z"}""" } + "]}]}"

    /** Starts the kit for a tag as an app does, with pinning, and makes the API service. */
    private fun start(tag: String): ApiService {
        // The host is rewritten to localhost so that it matches the certificate's name and the pin
        // set's domain.
        val server = api.url("/").newBuilder().host("localhost").build().toString()
        val preferences = TestPreferences(server, pinning = true)
        NetworkKitInitializer.initialize(app, NetworkConfig(preferences), communicator, tag, null, null)
        return RetrofitHelper.createRetrofitService(ApiService::class.java, tag)
    }

    /** Fetches the published pin set through the kit and waits until it is applied. */
    private fun fetchPins(tag: String, fetch: () -> Unit = { PinningHelper.callCertApis(tag) }) {
        fetch()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s until a cert response has been processed.
        while (!PinningHelper.responseProcessedInSession.get() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Entering and leaving PinningHelper's lock waits for any thread still applying the list
        // while holding it.
        synchronized(PinningHelper) {}
    }

    /** Forces a fetch for a host, as HttpManager.execute does on an SSLException, and waits until the kit lets it go. */
    private fun forceFetch(tag: String, host: String) {
        fetchPins(tag) { PinningHelper.forceCallCertApis(tag, host) }
        val deadline = System.currentTimeMillis() + 10_000
        // Also waits until the host leaves clientReinitSet, reading the set under the same lock
        // the kit uses.
        while (synchronized(PinningHelper) { host in PinningHelper.clientReinitSet } && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    private fun pins(tag: String) =
        HttpManager.getPinningClient(tag).certificatePinner.findMatchingPins("localhost").map { it.hash.base64() }

    private fun call(service: ApiService): Any? {
        api.enqueue(MockResponse().setBody("""{"ok":true}"""))
        // Each call enqueues its own response and gives null when the body is missing.
        return service.ping().execute().body()?.get("ok")
    }

    @Test
    fun `fetched pin sets pin the kit's clients - a matching pin is accepted, a wrong one refused`() {
        certs.publish(pinSet(true, pin))
        start("PIN_FETCH")
        fetchPins("PIN_FETCH")

        // A tag started after the fetch picks up the applied list, so its call passes the matching
        // pin.
        assertEquals(true, call(start("PIN_MATCH")))

        certs.publish(pinSet(true, wrongPin))
        fetchPins("PIN_MATCH")
        val pinnedWrong = start("PIN_WRONG")
        // After the wrong pin is fetched, a newly started tag is refused during the handshake.
        assertThrows(SSLException::class.java) { call(pinnedWrong) }
        assertTrue(certs.requests.isNotEmpty())
    }

    @Test
    fun `the kill switch turns pinning off`() {
        certs.publish(pinSet(false, wrongPin))
        start("KILL_FETCH")
        fetchPins("KILL_FETCH")

        // With the kill switch set to false, the tag's stored SSL state is off, and a new tag
        // calls through despite the wrong pin.
        assertFalse(HttpManager.getTagSpecificSharedPrefSSLState("KILL_FETCH"))
        assertEquals(true, call(start("KILL_AFTER")))
    }

    @Test
    fun `pin sets are kept encrypted across restarts`() {
        start("PREFS")
        // One server with one pin is saved, then read back through a fresh helper.
        SSLPrefHelper(app, "PREFS").saveToPref(SSLPinningResponse(arrayListOf(SSLPinningServers("localhost", sha256 = arrayListOf(CertDetails(pin)))), true))

        assertEquals(pin, SSLPrefHelper(app, "PREFS").getFromPref()!!.servers!![0].sha256!![0].certificate)
        val raw = app.getSharedPreferences(app.packageName + "SSL_Preferences", 0).all
        // The raw preference file must hold entries, yet none of its values may contain the pin in
        // clear text.
        assertTrue(raw.isNotEmpty() && raw.values.none { it.toString().contains(pin) })
    }

    @Test
    fun `pinning metrics reach the analytics tracker`() = TestTracker(app).use { tracker ->
        start("METRICS")

        // Adding the pinner to a throwaway builder is expected to report PINNING_SUCCESS carrying
        // the preferences' client id as app_type.
        PinningHelper.addCertificatePinner(OkHttpClient.Builder(), "METRICS")

        val isPinningSuccess = { m: JSONObject -> m.getString("event_name") == "PINNING_SUCCESS" && m.getString("app_type") == "test-client" }
        assertTrue(tracker.reported("app_ssl_pinning_metrics") { it.any(isPinningSuccess) }.any(isPinningSuccess))
    }

    @Test
    fun `a client pinned to an old pin accepts the server once the kit fetches the new cert list`() {
        certs.publish(pinSet(true, wrongPin))
        start("REPIN_PINS")
        fetchPins("REPIN_PINS")
        val service = start("REPIN")
        // The right pin is published without an explicit fetch, so the call can only pass if the
        // kit refetches the list after the failed handshake.
        certs.publish(pinSet(true, pin))

        assertEquals(true, call(service))
    }

    @Test
    fun `a forced fetch re-pins the clients already made, on a tag whose start-up list was applied`() {
        certs.publish(pinSet(true, wrongPin))
        start("FORCE")
        fetchPins("FORCE")
        certs.publish(pinSet(true, pin))
        // The forced host is unrelated to the API, yet the tag's existing pinning client is
        // expected to end up holding exactly the new pin.
        forceFetch("FORCE", "force.example")

        assertEquals(listOf(pin), pins("FORCE"))
    }

    @Test
    fun `a second forced fetch for a host fetches the cert list again`() {
        certs.publish(pinSet(true, wrongPin))
        start("FORCE_TWICE")
        forceFetch("FORCE_TWICE", "twice.example")
        certs.publish(pinSet(true, pin))
        // The same host is forced twice; the second fetch must not be skipped as already done.
        forceFetch("FORCE_TWICE", "twice.example")

        assertEquals(listOf(pin), pins("FORCE_TWICE"))
    }

    @Test
    fun `after a forced fetch for a host, a later pin change there is still refreshed`() {
        certs.publish(pinSet(true, wrongPin))
        val service = start("FORCE_LATER")
        // Forcing localhost once must not stop a later failed call from refreshing the list again.
        forceFetch("FORCE_LATER", "localhost")
        certs.publish(pinSet(true, pin))

        assertEquals(true, call(service))
    }

    @Test
    fun `three failing cert hosts after a failed primary call raise the blocker once`() {
        certs.publish(pinSet(true, wrongPin))
        start("BLOCKER_PINS")
        fetchPins("BLOCKER_PINS")
        // From here on, the cert-list host fails TLS, so the refetch after the refused primary
        // call fails too.
        certs.failTls = true
        val service = start("BLOCKER")

        assertThrows(SSLException::class.java) { call(service) }
        assertEquals(1, communicator.sslPinningFailures)
        call(service)
        // The second call must not raise the blocker again; the count stays at 1.
        assertEquals(1, communicator.sslPinningFailures)
    }

    @Test
    fun `a primary url breaches the failure limit at its third failure since the last success`() {
        val url = "https://api.app.example/v2/limit"
        val variant = NetworkEngineVariant.OKHTTP_ENGINE_WITH_PINNING
        // Two failures, then a success, resets the count. Two more failures stay under the limit,
        // and the third failure since the success breaches it.
        val fail = { PinningHelper.onSSLException("LIMIT", url, variant, TlsVersion.TLS_1_3) }
        fail(); fail()
        PinningHelper.onAPISuccessfull(url)
        fail(); fail()
        assertFalse(PinningHelper.hasSslFailureLimitBreached("LIMIT", url, variant))
        fail()
        assertTrue(PinningHelper.hasSslFailureLimitBreached("LIMIT", url, variant))
    }
}
