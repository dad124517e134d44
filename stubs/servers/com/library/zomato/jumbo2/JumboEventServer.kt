// Stand-in for the analytics tracker's event server, which cannot be had: a local replacement on
// 127.0.0.1 (okhttp's MockWebServer) that takes the POST {jumbo_url}event batches, gunzips them,
// keeps every payload of {"app_payload":[...]} and answers 200 with a JSON string, which the
// tracker's Call<String> reads. A body that is not such a batch is refused with 400.
package com.library.zomato.jumbo2

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.GzipSource
import okio.buffer
import org.json.JSONException
import org.json.JSONObject

class JumboEventServer(private val port: Int = 0) : Dispatcher() {
    private val server = MockWebServer()
    /** Every payload accepted, in the order received. */
    val events = CopyOnWriteArrayList<JSONObject>()
    /** The size of each accepted batch. */
    val batchSizes = CopyOnWriteArrayList<Int>()

    val url: String get() = server.url("/").toString()
    val boundPort: Int get() = server.port

    fun start() = apply {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.method != "POST" || request.path != "/event") return MockResponse().setResponseCode(404)
        val body = if (request.getHeader("Content-Encoding") == "gzip") {
            GzipSource(request.body).buffer().readUtf8()
        } else {
            request.body.readUtf8()
        }
        val batch = try {
            JSONObject(body).getJSONArray("app_payload")
        } catch (e: JSONException) {
            return MockResponse().setResponseCode(400).setBody("\"not a batch\"")
        }
        for (i in 0 until batch.length()) events.add(batch.getJSONObject(i))
        batchSizes.add(batch.length())
        return MockResponse().setBody("\"ok\"")
    }
}
