// Chat API replacement: the upload chain (initiateUpload, uploadPart, the part PUTs, completeUpload), sendMultimediaMessage, getUrl and file downloads.
package com.zomato.stubs.servers

import okhttp3.mockwebserver.MockResponse

/** Answers the call when it is one of these routes, else null. */
internal fun ChatApiServer.mediaRoute(call: ChatApiServer.Call): MockResponse? = null
