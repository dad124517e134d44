package com.zomato.commons.network.retrofit

import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.OkHttpClient

/**
 * A debugging proxy (such as Charles) that internal builds may route their calls through.
 */
data class CharlesProxyData(val host: String, val port: Int)

/**
 * Routes the client's calls through the proxy.
 */
fun charlesProxy(builder: OkHttpClient.Builder, data: CharlesProxyData): OkHttpClient.Builder =
    builder.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(data.host, data.port)))
