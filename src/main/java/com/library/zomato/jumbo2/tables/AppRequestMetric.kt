/*
 * Builds a request metric in the same two-stage way. Setters on Builder fill mutable internal
 * fields and return the builder. Then build hands the builder to the private constructor, which
 * copies all thirty-eight values into read-only properties. Every property here comes from the
 * builder and none is fixed in the class, so any field can be set before build. Each unset field
 * stays null, except connectionState.
 */
package com.library.zomato.jumbo2.tables

/**
 * One network request's metrics, built through Builder and sent as app_request_metrics.
 */
class AppRequestMetric private constructor(b: Builder) {
    val component = b.component
    val appType = b.appType
    val appVersion = b.appVersion
    val osVersion = b.osVersion
    val deviceName = b.deviceName
    val requestMethod = b.requestMethod
    /**
     * The size, time and code properties are nullable here even though their setters take non-null
     * primitives. A null means that setter was not called.
     */
    val requestPayloadSize = b.requestPayloadSize
    val requestContentType = b.requestContentType
    val requestContentEncoding = b.requestContentEncoding
    val requestAcceptEncoding = b.requestAcceptEncoding
    val protocol = b.protocol
    val responseCode = b.responseCode
    val responseTime = b.responseTime
    val responsePayloadSize = b.responsePayloadSize
    val responseContentType = b.responseContentType
    val responseContentEncoding = b.responseContentEncoding
    val responseAcceptEncoding = b.responseAcceptEncoding
    val networkType = b.networkType
    val networkOperator = b.networkOperator
    val networkOperatorType = b.networkOperatorType
    val tlsVersion = b.tlsVersion
    /**
     * countryId is filled by setCountry, the setter whose name does not match its field.
     */
    val countryId = b.countryId
    val connectTime = b.connectTime
    val resolveTime = b.resolveTime
    val errorMessage = b.errorMessage
    val edgeIpAddress = b.edgeIpAddress
    val requestId = b.requestId
    val amazonTraceId = b.amazonTraceId
    val cloudflareTraceId = b.cloudflareTraceId
    val akamaiRequestId = b.akamaiRequestId
    val connectionState = b.connectionState
    val pageName = b.pageName
    val isInternetConnected = b.isInternetConnected
    val isCachedResponse = b.isCachedResponse
    val errorContext = b.errorContext
    /**
     * Here errorType is a plain String, not an enum as in AppErrorMetric, so the builder does not
     * restrict its values.
     */
    val errorType = b.errorType
    val isVpnActive = b.isVpnActive
    /**
     * This holds the same object the builder held. Assigning a reference makes no copy of it.
     */
    val remoteServerMetaData = b.remoteServerMetaData

    /**
     * CONNECTION_STATE_UNSPECIFIED is the value a metric carries when setConnectionState is never
     * called.
     */
    enum class ConnectionState {
        CONNECTION_STATE_UNSPECIFIED,
        ESTABLISHED,
        REUSED,
        FAILED
    }

    /**
     * Each setter wraps one assignment in apply and returns this, so calls chain, e.g.
     * Builder().setRequestMethod(m).setResponseCode(200).setResponseTime(t).build(). A repeated
     * setter overwrites the earlier value.
     */
    class Builder {
        internal var component: String? = null
        internal var appType: String? = null
        internal var appVersion: String? = null
        internal var osVersion: String? = null
        internal var deviceName: String? = null
        internal var requestMethod: String? = null
        internal var requestPayloadSize: Long? = null
        internal var requestContentType: String? = null
        internal var requestContentEncoding: String? = null
        internal var requestAcceptEncoding: String? = null
        internal var protocol: String? = null
        internal var responseCode: Int? = null
        internal var responseTime: Long? = null
        internal var responsePayloadSize: Long? = null
        internal var responseContentType: String? = null
        internal var responseContentEncoding: String? = null
        internal var responseAcceptEncoding: String? = null
        internal var networkType: String? = null
        internal var networkOperator: String? = null
        internal var networkOperatorType: String? = null
        internal var tlsVersion: String? = null
        internal var countryId: Int? = null
        internal var connectTime: Long? = null
        internal var resolveTime: Long? = null
        internal var errorMessage: String? = null
        internal var edgeIpAddress: String? = null
        internal var requestId: String? = null
        internal var amazonTraceId: String? = null
        internal var cloudflareTraceId: String? = null
        internal var akamaiRequestId: String? = null
        /**
         * This is the only builder field with a non-null default, so a built metric's
         * connectionState is never null.
         */
        internal var connectionState: ConnectionState = ConnectionState.CONNECTION_STATE_UNSPECIFIED
        internal var pageName: String? = null
        internal var isInternetConnected: Boolean? = null
        internal var isCachedResponse: Boolean? = null
        internal var errorContext: String? = null
        internal var errorType: String? = null
        internal var isVpnActive: Boolean? = null
        internal var remoteServerMetaData: AppRequestRemoteMetaData? = null

        fun setComponent(component: String?) = apply { this.component = component }
        fun setAppType(appType: String?) = apply { this.appType = appType }
        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setOSVersion(osVersion: String?) = apply { this.osVersion = osVersion }
        fun setDeviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun setRequestMethod(requestMethod: String?) = apply { this.requestMethod = requestMethod }
        /**
         * Sizes, times, the response code and the country id take non-null values, so once set
         * they cannot be reset to null on this builder. The String setters accept null and can
         * clear a value.
         */
        fun setRequestPayloadSize(size: Long) = apply { this.requestPayloadSize = size }
        fun setRequestContentType(type: String?) = apply { this.requestContentType = type }
        fun setRequestContentEncoding(encoding: String?) = apply { this.requestContentEncoding = encoding }
        fun setRequestAcceptEncoding(encoding: String?) = apply { this.requestAcceptEncoding = encoding }
        fun setProtocol(protocol: String?) = apply { this.protocol = protocol }
        fun setResponseCode(code: Int) = apply { this.responseCode = code }
        fun setResponseTime(time: Long) = apply { this.responseTime = time }
        fun setResponsePayloadSize(size: Long) = apply { this.responsePayloadSize = size }
        fun setResponseContentType(type: String?) = apply { this.responseContentType = type }
        fun setResponseContentEncoding(encoding: String?) = apply { this.responseContentEncoding = encoding }
        fun setResponseAcceptEncoding(encoding: String?) = apply { this.responseAcceptEncoding = encoding }
        fun setTlsVersion(tlsVersion: String?) = apply { this.tlsVersion = tlsVersion }
        fun setNetworkType(networkType: String?) = apply { this.networkType = networkType }
        fun setNetworkOperator(operator: String?) = apply { this.networkOperator = operator }
        fun setNetworkOperatorType(type: String?) = apply { this.networkOperatorType = type }
        /**
         * Stores into countryId.
         */
        fun setCountry(countryId: Int) = apply { this.countryId = countryId }
        fun setConnectTime(time: Long) = apply { this.connectTime = time }
        fun setResolveTime(time: Long) = apply { this.resolveTime = time }
        fun setErrorMessage(message: String?) = apply { this.errorMessage = message }
        fun setEdgeIpAddress(address: String?) = apply { this.edgeIpAddress = address }
        fun setRequestId(requestId: String?) = apply { this.requestId = requestId }
        fun setAmazonTraceId(traceId: String?) = apply { this.amazonTraceId = traceId }
        fun setCloudflareTraceId(traceId: String?) = apply { this.cloudflareTraceId = traceId }
        fun setAkamaiRequestId(requestId: String?) = apply { this.akamaiRequestId = requestId }
        fun setConnectionState(state: ConnectionState) = apply { this.connectionState = state }
        fun setPageName(pageName: String?) = apply { this.pageName = pageName }
        /**
         * These three Boolean setters also take non-null values, so their fields only move from
         * null to true or false.
         */
        fun setInternetConnected(connected: Boolean) = apply { this.isInternetConnected = connected }
        /**
         * Called under this spelling, it fills isCachedResponse.
         */
        fun setIsCachedResposne(cached: Boolean) = apply { this.isCachedResponse = cached }
        fun setErrorContext(errorContext: String?) = apply { this.errorContext = errorContext }
        fun setErrorType(errorType: String?) = apply { this.errorType = errorType }
        fun setVpnActive(active: Boolean) = apply { this.isVpnActive = active }
        /**
         * Accepts null, which clears metadata set by an earlier call.
         */
        fun setRemoteServerMetaData(metaData: AppRequestRemoteMetaData?) = apply { this.remoteServerMetaData = metaData }

        /**
         * Each call builds a separate metric from the current values. The builder stays usable and
         * can be changed and built again.
         */
        fun build() = AppRequestMetric(this)
    }
}
