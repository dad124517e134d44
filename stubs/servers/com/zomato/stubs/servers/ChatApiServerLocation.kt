// Chat API replacement: the location preview and location messages. The preview is the address of a
// static map of the point the app sends, centred on its latitude and longitude; that address, like a
// map image service's, is fetched by the app's image loader without the chat's headers. The map
// renderer cannot be had: the image is a plain picture (a street grid placed by the point's Web
// Mercator position at the given zoom, and a pin at the centre). A sent location message is kept
// and returned as a location message with that preview.
package com.zomato.stubs.servers

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

private fun ChatApiServer.staticMapUrl(latitude: Double, longitude: Double) =
    server.url("/static-map").newBuilder().addQueryParameter("center", "$latitude,$longitude")
        .addQueryParameter("zoom", "17").build().toString()

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.locationRoute(call: ChatApiServer.Call): MockResponse? {
    if ("${call.request.method} ${call.path}" != "GET user/users/location") return null
    val latitude = call.url.queryParameter("latitude")?.toDoubleOrNull()
    val longitude = call.url.queryParameter("longitude")?.toDoubleOrNull()
    if (latitude == null || longitude == null) return error(400, "latitude and longitude are needed")
    return json(200, mapOf("success" to true, "url" to staticMapUrl(latitude, longitude)))
}

/** The content of a sent message of type "location", as the server returns it; null for other messages. */
internal fun ChatApiServer.locationMessage(body: JsonObject): Map<String, Any?>? {
    if (body.get("type")?.takeIf { !it.isJsonNull }?.asString != "location") return null
    val latitude = body.get("latitude")?.asDouble ?: return null
    val longitude = body.get("longitude")?.asDouble ?: return null
    return mapOf("contentType" to "location", "content" to mapOf("version" to 1, "data" to mapOf(
        "content" to body.get("message")?.asString, "latitude" to latitude, "longitude" to longitude,
        "url" to staticMapUrl(latitude, longitude)
    )))
}

/** GET /static-map?center=lat,lng&zoom=z: a PNG of the point, needing no access token. Else null. */
internal fun ChatApiServer.staticMapRoute(request: RecordedRequest, url: HttpUrl): MockResponse? {
    if (url.encodedPath != "/static-map") return null
    val center = url.queryParameter("center")?.split(",")?.mapNotNull { it.toDoubleOrNull() }
    if (request.method != "GET" || center?.size != 2) return error(400, "center=latitude,longitude is needed")
    val zoom = url.queryParameter("zoom")?.toIntOrNull() ?: 15
    // The point's position in world pixels (256 at zoom 0), so the grid moves with the point.
    val scale = 256.0 * (1 shl zoom)
    val x = (center[1] + 180) / 360 * scale
    val y = (1 - ln(tan(PI / 4 + Math.toRadians(center[0]) / 2)) / PI) / 2 * scale
    val image = BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply {
        color = Color(0xE8, 0xE4, 0xD8)
        fillRect(0, 0, 320, 160)
        color = Color.WHITE
        for (line in 0 until 400 step 64) {
            fillRect(((line - x.mod(64.0)).toInt()), 0, 6, 160)
            fillRect(0, ((line - y.mod(64.0)).toInt()), 320, 6)
        }
        color = Color(0xD3, 0x2F, 0x2F)
        fillOval(152, 72, 16, 16)
        dispose()
    }
    val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
}
