// Chat API replacement: participants, read receipts and the feedback forms.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.feedbackRoute(call: ChatApiServer.Call): MockResponse? = null
