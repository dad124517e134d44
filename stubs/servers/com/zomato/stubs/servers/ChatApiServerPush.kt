// Chat API replacement: the push tokens.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.pushRoute(call: ChatApiServer.Call): MockResponse? = null
