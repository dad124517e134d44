// Replacement for the certificate-list servers (https://cert{1,2,3}.service.example/) that
// PinningService fetches pin sets from: a local HTTPS server that serves the pin set last published to it.
// `proxySelector`, made the JVM's default (ProxySelector.setDefault, which OkHttp reads when it builds a
// client with no proxy of its own), tunnels the kit's requests for the three cert hosts to it, so the kit
// sees and checks its own cert URLs. It presents `certificate` (for the clients' trust store); with
// `failTls` set it presents one that nobody trusts, as cert hosts that fail would.
package com.zomato.stubs.servers

import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import javax.net.ssl.SSLSocketFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class CertListServer : AutoCloseable {
    private val server = MockWebServer()
    private val hosts = Regex("cert([123])\\.service\\.example")

    private fun certificateFor(vararg hosts: String) =
        HeldCertificate.Builder().apply { hosts.forEach { addSubjectAlternativeName(it) } }.build()

    /** What the three cert hosts present. */
    val certificate = certificateFor("cert1.service.example", "cert2.service.example", "cert3.service.example")
    private val untrusted = certificateFor("cert1.service.example", "cert2.service.example", "cert3.service.example")

    @Volatile
    var failTls = false

    @Volatile
    private var pinSet: String? = null

    /** How many pin-set requests each cert host got, e.g. "/cert1" -> 2. */
    val requests = java.util.concurrent.ConcurrentHashMap<String, Int>()

    private val tls = object : SSLSocketFactory() {
        private val trusted = HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory()
        private val failing = HandshakeCertificates.Builder().heldCertificate(untrusted).build().sslSocketFactory()
        private val current get() = if (failTls) failing else trusted
        override fun getDefaultCipherSuites(): Array<String> = current.defaultCipherSuites
        override fun getSupportedCipherSuites(): Array<String> = current.supportedCipherSuites
        override fun createSocket(s: Socket, host: String?, port: Int, autoClose: Boolean): Socket =
            current.createSocket(s, host, port, autoClose)
        override fun createSocket(host: String, port: Int): Socket = current.createSocket(host, port)
        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
            current.createSocket(host, port, localHost, localPort)
        override fun createSocket(host: InetAddress, port: Int): Socket = current.createSocket(host, port)
        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
            current.createSocket(address, port, localAddress, localPort)
    }

    init {
        server.useHttps(tls, true)
        server.dispatcher = object : Dispatcher() {
            // MockWebServer asks at the start of each connection, and after each request in a tunnel,
            // whether a CONNECT comes next; a connection's thread is told no once its tunnel is up.
            private val tunnelled = ThreadLocal.withInitial { false }

            override fun peek(): MockResponse {
                if (tunnelled.get()) return MockResponse().also { tunnelled.set(false) }
                return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            }

            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method == "CONNECT") {
                    tunnelled.set(true)
                    return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                }
                val host = hosts.matchEntire(request.requestUrl?.host ?: "")
                if (host == null || request.requestUrl?.encodedPath != "/") return MockResponse().setResponseCode(404)
                requests.merge("/cert" + host.groupValues[1], 1, Int::plus)
                return pinSet?.let { MockResponse().setHeader("Content-Type", "application/json").setBody(it) }
                    ?: MockResponse().setResponseCode(503)
            }
        }
        server.start()
    }

    /** The JSON the three cert hosts serve from now on: {"ssl_pinning": ..., "servers": [...]}. */
    fun publish(json: String) {
        pinSet = json
    }

    /** Sends connections to the three cert hosts through this server; all others go direct. */
    val proxySelector = object : ProxySelector() {
        private val proxy = listOf(Proxy(Proxy.Type.HTTP, server.toProxyAddress().address()))
        override fun select(uri: URI): List<Proxy> =
            if (hosts.matches(uri.host ?: "")) proxy else listOf(Proxy.NO_PROXY)
        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) = Unit
    }

    override fun close() = server.shutdown()
}
