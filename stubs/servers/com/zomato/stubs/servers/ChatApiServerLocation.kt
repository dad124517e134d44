// Chat API replacement: the location preview. No map is drawn: the preview is the address of a
// static map of the point the app sends, centred on its latitude and longitude.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.locationRoute(call: ChatApiServer.Call): MockResponse? {
    if ("${call.request.method} ${call.path}" != "GET user/users/location") return null
    val latitude = call.url.queryParameter("latitude")?.toDoubleOrNull()
    val longitude = call.url.queryParameter("longitude")?.toDoubleOrNull()
    if (latitude == null || longitude == null) return error(400, "latitude and longitude are needed")
    val preview = call.url.newBuilder().encodedPath("/static-map").query(null)
        .addQueryParameter("center", "$latitude,$longitude").addQueryParameter("zoom", "17").build()
    return json(200, mapOf("success" to true, "url" to preview.toString()))
}
