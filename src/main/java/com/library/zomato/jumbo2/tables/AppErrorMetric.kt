/*
 * Builds a read-only error record in two stages. Callers chain setters on Builder, and each setter
 * returns the same builder. Then build passes the builder to the private constructor, which copies
 * its nineteen values into read-only properties. The constructor is the only place that reads the
 * builder, so setter calls made afterwards affect only metrics built later.
 */
package com.library.zomato.jumbo2.tables

/**
 * One app error, built through Builder and sent as app_error_metrics. Fields that no builder call
 * sets stay null.
 */
class AppErrorMetric private constructor(b: Builder) {
    val eventName = b.eventName
    val component = b.component
    val appType = b.appType
    val appVersion = b.appVersion
    val osVersion = b.osVersion
    val deviceName = b.deviceName
    val networkType = b.networkType
    val networkOperator = b.networkOperator
    val networkOperatorType = b.networkOperatorType
    val errorMessage = b.errorMessage
    val requestId = b.requestId
    val amazonTraceId = b.amazonTraceId
    val akamaiRequestId = b.akamaiRequestId
    val pageName = b.pageName
    val isConnected = b.isConnected
    val httpStatusCode = b.httpStatusCode
    val errorCode = b.errorCode
    val errorType = b.errorType
    val errorContext = b.errorContext
    /**
     * No setter reaches these ten properties. Their initializers fix them at null on every
     * instance.
     */
    val businessType: String? = null
    val isCanary: Boolean? = null
    val entityId: String? = null
    val entityType: String? = null
    val errorClassName: String? = null
    val childPageName: String? = null
    val threadName: String? = null
    val metaData: Map<String, String>? = null
    val mediaThresholdInKB: Long? = null
    val mediaSizeInKB: Long? = null

    /**
     * ERROR_TYPE_UNSPECIFIED is what a metric carries when setErrorType is never called.
     */
    enum class ErrorType {
        ERROR_TYPE_UNSPECIFIED,
        API_ERROR,
        PARSING_ERROR
    }

    /**
     * The fields are internal so that the outer class's constructor can read them. Each setter
     * wraps one assignment in apply and returns this, e.g.
     * Builder().setEventName(e).setErrorCode(500).build().
     */
    class Builder {
        internal var eventName: String? = null
        internal var component: String? = null
        internal var appType: String? = null
        internal var appVersion: String? = null
        internal var osVersion: String? = null
        internal var deviceName: String? = null
        internal var networkType: String? = null
        internal var networkOperator: String? = null
        internal var networkOperatorType: String? = null
        internal var errorMessage: String? = null
        internal var requestId: String? = null
        internal var amazonTraceId: String? = null
        internal var akamaiRequestId: String? = null
        internal var pageName: String? = null
        internal var isConnected: Boolean? = null
        internal var httpStatusCode: Int? = null
        internal var errorCode: Int? = null
        /**
         * This is the only non-null field with a default, so a built metric's errorType is never
         * null.
         */
        internal var errorType: ErrorType = ErrorType.ERROR_TYPE_UNSPECIFIED
        internal var errorContext: String? = null

        fun setEventName(eventName: String?) = apply { this.eventName = eventName }
        fun setComponent(component: String?) = apply { this.component = component }
        fun setAppType(appType: String?) = apply { this.appType = appType }
        fun setAppVersion(appVersion: String?) = apply { this.appVersion = appVersion }
        fun setOSVersion(osVersion: String?) = apply { this.osVersion = osVersion }
        fun setDeviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun setNetworkType(networkType: String?) = apply { this.networkType = networkType }
        fun setNetworkOperator(operator: String?) = apply { this.networkOperator = operator }
        fun setNetworkOperatorType(type: String?) = apply { this.networkOperatorType = type }
        fun setErrorMessage(message: String?) = apply { this.errorMessage = message }
        fun setRequestId(requestId: String?) = apply { this.requestId = requestId }
        fun setAmazonTraceId(traceId: String?) = apply { this.amazonTraceId = traceId }
        fun setAkamaiRequestId(requestId: String?) = apply { this.akamaiRequestId = requestId }
        fun setPageName(pageName: String?) = apply { this.pageName = pageName }
        fun setConnected(connected: Boolean?) = apply { this.isConnected = connected }
        /**
         * The code setters take a non-null Int, so httpStatusCode and errorCode are null only when
         * their setter was never called. A repeated call keeps the last value.
         */
        fun setHttpStatusCode(code: Int) = apply { this.httpStatusCode = code }
        fun setErrorCode(code: Int) = apply { this.errorCode = code }
        fun setErrorType(errorType: ErrorType) = apply { this.errorType = errorType }
        fun setErrorContext(errorContext: String?) = apply { this.errorContext = errorContext }

        /**
         * Each call makes a new metric from the builder's current values, so one builder can yield
         * several independent snapshots.
         */
        fun build() = AppErrorMetric(this)
    }
}
