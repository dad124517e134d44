// Chat API replacement: the location preview and location messages.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.locationRoute(call: ChatApiServer.Call): MockResponse? = null
