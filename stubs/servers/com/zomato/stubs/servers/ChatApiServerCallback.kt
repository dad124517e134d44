// Chat API replacement: callback requests, ticket forms and raised tickets, and the support hub pages.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.callbackRoute(call: ChatApiServer.Call): MockResponse? = null
