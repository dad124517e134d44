// Replacement for the certificate-list servers (https://cert{1,2,3}.service.example/) that
// PinningService fetches pin sets from: a local server that serves the pin set last published to it.
// `redirect` is the interceptor a host hands the network kit (NetworkPreferencesInterface.getInterceptors)
// so that the kit's requests for the three cert hosts reach this server on loopback.
package com.zomato.stubs.servers

import okhttp3.Interceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class CertListServer : AutoCloseable {
    private val server = MockWebServer()

    @Volatile
    private var pinSet: String? = null

    /** How many pin-set requests each cert path got, e.g. "/cert1" -> 2. */
    val requests = java.util.concurrent.ConcurrentHashMap<String, Int>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl?.encodedPath ?: ""
                if (!path.matches(Regex("/cert[123]"))) return MockResponse().setResponseCode(404)
                requests.merge(path, 1, Int::plus)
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

    /** Sends https://certN.service.example/ to this server's /certN. */
    val redirect = Interceptor { chain ->
        val url = chain.request().url
        val match = Regex("cert([123])\\.service\\.example").matchEntire(url.host)
        if (match == null) chain.proceed(chain.request())
        else chain.proceed(chain.request().newBuilder().url(server.url("/cert" + match.groupValues[1])).build())
    }

    override fun close() = server.shutdown()
}
