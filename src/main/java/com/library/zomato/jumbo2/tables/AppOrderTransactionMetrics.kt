package com.library.zomato.jumbo2.tables

/**
 * One step of an order's payment, sent as app_order_transaction_metrics.
 */
class AppOrderTransactionMetrics(
    val eventName: String? = null,
    val osVersion: String? = null,
    val deviceName: String? = null,
    val paymentApiStatus: String? = null,
    val appState: String? = null,
    val isInternetConnected: Boolean? = null,
    val flowState: String? = null,
    val paymentMethodType: String? = null,
    val paymentMethodId: String? = null,
    val paymentsHash: String? = null,
    val suggestedFlowType: String? = null,
    val paymentFlowType: String? = null,
    val orderId: String? = null,
    val amount: Double? = null,
    val trackId: String? = null,
    val checkoutUrl: String? = null,
    val endpointUrl: String? = null,
    val responseUrl: String? = null,
    val apiMessage: String? = null,
    val serviceType: String? = null,
    val authTypeOtp: Boolean? = null,
    val retryCount: Int? = null,
    val pollInterval: Long? = null,
    val responseCode: Int? = null,
    val triggerSource: String? = null,
    val isNoCvvFlow: Boolean? = null,
    val paymentsAppVersion: String? = null,
    val isFallbackPaymentMethod: Boolean? = null,
    val isNewRetryPaymentsPageFlow: Boolean? = null,
    val failureReason: String? = null,
    val failureExceptionStacktrace: String? = null,
    val failureExceptionType: String? = null,
    val executionFlowInfo: String? = null
)
