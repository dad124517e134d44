/*
 * Records per-call DNS and connection timings into a map that every listener from one factory
 * shares. Entries are keyed by request URL, so calls to the same URL share one CallMetric. Each
 * OkHttp callback override skips CDN hosts and hands off to a companion function that locks the
 * shared map. A start callback stores a wall-clock timestamp in resolveTime or connectTime, and
 * the matching end or failure callback replaces it with the elapsed milliseconds. Between the two
 * events the field holds a start time; afterwards it holds a duration, plus the connect outcome or
 * the first resolved address.
 */
package com.zomato.commons.network

import com.library.zomato.jumbo2.tables.AppRequestMetric
import com.zomato.commons.network.models.CallMetric
import com.zomato.commons.network.utils.NetworkUtils
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

internal class MetricListener private constructor(
    private val callMetrics: HashMap<String, CallMetric>,
    private val callId: String
) : EventListener() {

    companion object {
        /**
         * Every listener created by this factory writes into the same hashMap that the caller
         * passes in.
         */
        fun getFactory(hashMap: HashMap<String, CallMetric>): EventListener.Factory {
            return EventListener.Factory { createListener(hashMap, it) }
        }

        private fun createListener(
            map: HashMap<String, CallMetric>,
            call: Call
        ): EventListener {
            // The full URL string is the key, so query parameters are part of it and two calls
            // with identical URLs update the same entry.
            val callId = call.request().url.toString()
            return MetricListener(map, callId)
        }

        private fun recordDnsResult(listener: MetricListener, inetAddressList: List<InetAddress>) {
            // Locks the map itself, because listeners of concurrent calls all share it and HashMap
            // is not thread-safe.
            synchronized(listener.callMetrics) {
                val endResolveTime: Long = System.currentTimeMillis()
                // Example: dnsStart stored 1000 and this runs at 1040, so resolveTime becomes 40.
                // If no start was recorded, the fallback reads the current time again and the
                // result is about 0.
                val resolveTime =
                    endResolveTime - (listener.callMetrics[listener.callId]?.resolveTime ?: System.currentTimeMillis())
                if (listener.callMetrics.containsKey(listener.callId)) {
                    listener.callMetrics[listener.callId]?.apply {
                        this.resolveTime = resolveTime
                        // Only the first address returned by the resolver is kept.
                        this.ipAddress = inetAddressList[0].hostAddress
                    }
                } else {
                    listener.callMetrics[listener.callId] = CallMetric(
                        resolveTime = resolveTime,
                        ipAddress = inetAddressList[0].hostAddress
                    )
                }
            }
        }

        private fun recordConnectFailure(listener: MetricListener) {
            synchronized(listener.callMetrics) {
                val endConnectTime = System.currentTimeMillis()
                // Uses the same now-minus-start scheme as DNS; if OkHttp then tries another route,
                // its connectStart overwrites this duration with a new start time.
                val connectTime =
                    endConnectTime - (listener.callMetrics[listener.callId]?.connectTime ?: System.currentTimeMillis())
                if (listener.callMetrics.containsKey(listener.callId)) {
                    listener.callMetrics[listener.callId]?.apply {
                        this.connectTime = connectTime
                        this.connectionState = AppRequestMetric.ConnectionState.FAILED
                    }
                } else {
                    listener.callMetrics[listener.callId] = CallMetric(
                        connectTime = connectTime,
                        connectionState = AppRequestMetric.ConnectionState.FAILED
                    )
                }
            }
        }

        private fun recordConnectStart(listener: MetricListener) {
            synchronized(listener.callMetrics) {
                val startConnectTime = System.currentTimeMillis()
                // Overwrites any duration left by an earlier attempt for the same URL, so the next
                // end or failure event measures from this start.
                if (listener.callMetrics.containsKey(listener.callId)) {
                    listener.callMetrics[listener.callId]?.apply {
                        this.connectTime = startConnectTime
                    }
                } else {
                    listener.callMetrics[listener.callId] = CallMetric(
                        connectTime = startConnectTime
                    )
                }
            }
        }

        private fun recordDnsStart(listener: MetricListener) {
            synchronized(listener.callMetrics) {
                // Stores the start timestamp in resolveTime; recordDnsResult later turns it into a
                // duration.
                val startResolveTime = System.currentTimeMillis()
                if (listener.callMetrics.containsKey(listener.callId)) {
                    listener.callMetrics[listener.callId]?.apply {
                        this.resolveTime = startResolveTime
                    }
                } else {
                    listener.callMetrics[listener.callId] = CallMetric(
                        resolveTime = startResolveTime
                    )
                }
            }
        }

        private fun recordConnectEnd(listener: MetricListener) {
            synchronized(listener.callMetrics) {
                val endConnectTime: Long = System.currentTimeMillis()
                // If no start was recorded for this key, the fallback gives a duration near 0
                // rather than a raw timestamp.
                val connectTime =
                    endConnectTime - (listener.callMetrics[listener.callId]?.connectTime ?: System.currentTimeMillis())
                if (listener.callMetrics.containsKey(listener.callId)) {
                    listener.callMetrics[listener.callId]?.apply {
                        this.connectTime = connectTime
                        this.connectionState = AppRequestMetric.ConnectionState.ESTABLISHED
                    }
                } else {
                    listener.callMetrics[listener.callId] = CallMetric(
                        connectTime = connectTime,
                        connectionState = AppRequestMetric.ConnectionState.ESTABLISHED
                    )
                }
            }
        }
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        // Hosts that NetworkUtils.isCdnCall accepts are never recorded, so they get no entry in
        // the map.
        if (!NetworkUtils.isCdnCall(call.request().url.host)) {
            recordConnectEnd(this)
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        if (!NetworkUtils.isCdnCall(call.request().url.host)) {
            recordConnectFailure(this)
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        if (!NetworkUtils.isCdnCall(call.request().url.host)) {
            recordConnectStart(this)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        if (!NetworkUtils.isCdnCall(call.request().url.host)) {
            recordDnsResult(this, inetAddressList)
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        if (!NetworkUtils.isCdnCall(call.request().url.host)) {
            recordDnsStart(this)
        }
    }
}
