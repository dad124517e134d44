/*
 * Builds OkHttp calls whose request carries a new NetworkEventTag, and reports call start and
 * request-parsing start to the listener under that tag's id. The interceptors and the Retrofit
 * adapter read the same tag back to report the later phases.
 */
package com.zomato.commons.network.metrics.call

import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.metrics.models.NetworkEventTag
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkEventCallFactory(
    val client: OkHttpClient
) : okhttp3.Call.Factory {
    override fun newCall(
        request: Request
    ): okhttp3.Call {
        val tag = NetworkEventTag()
        val newRequest = request
            .newBuilder()
            .tag(NetworkEventTag::class, tag)
            .build()
        NetworkConfigHolder.networkEventListener?.onCallStart(
            tag.id, request
        )
        NetworkConfigHolder.networkEventListener?.onRequestParsingStart(
            tag.id, request
        )

        return client.newCall(newRequest)
    }
}
