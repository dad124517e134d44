// Chat API replacement: fetch-page, the bot endpoints and the dynamic requests.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.botRoute(call: ChatApiServer.Call): MockResponse? = null
