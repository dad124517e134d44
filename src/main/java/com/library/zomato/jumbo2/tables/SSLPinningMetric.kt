/*
 * Holds one SSL pinning metric event as an immutable record that can only be produced through its
 * nested Builder. A caller creates a Builder with the event name and the three pinning and Cronet
 * flags, chains setters for whatever else it knows, then calls build, which copies every builder
 * field into a new record. Fields left unset keep the builder defaults: null for the optional
 * strings and booleans, zero for the fail count, and the UNSPECIFIED constant for each enum. The
 * companion object holds a table name string and one string key for each of the 24 fields.
 */
package com.library.zomato.jumbo2.tables

import okhttp3.TlsVersion

/**
 * The constructor is private, so Builder.build is the only way to get an instance. Every property
 * is a val, so a built metric cannot be changed afterwards.
 */
class SSLPinningMetric private constructor(
    val eventName: EventName,
    val certApiSslFailCount: Int,
    val appType: String?,
    val appVersion: String?,
    val osVersion: String?,
    val deviceName: String?,
    val tlsVersion: TlsVersion?,
    val isPinningEnabled: Boolean,
    val isCronetEnabledFB: Boolean,
    val isPinningEnabledFB: Boolean,
    val isAppBlockerDisplayed: Boolean?,
    val isTryAgainShown: Boolean?,
    val isReinitSuccess: Boolean?,
    val processedCertVariant: ProcessedCertVariant,
    val pinningMechanism: PinningMechanism,
    val networkEngineVariant: NetworkEngineVariant,
    val isEngineBuildFailed: Boolean?,
    val engineBuildFailedReason: String?,
    val reInitClientMechanism: ReInitClientMechanism,
    val responseCode: String?,
    val certFetchMechanism: CertFetchMechanism,
    val reInitFailureReason: String?,
    val fallbackHandlingExceptionStacktrace: String?,
    val fallbackExceptionType: String?
) {

    /**
     * Every field is a var with a default except isPinningEnabled, isCronetEnabledFB and
     * isPinningEnabledFB, so callers must always pass those three. Because Builder is a data
     * class, copy gives a separate builder with the same values, which can then be changed without
     * touching the first.
     */
    data class Builder(
        var eventName: EventName = EventName.EVENT_NAME_UNSPECIFIED,
        var certApiSslFailCount: Int = 0,
        var appType: String? = null,
        var appVersion: String? = null,
        var osVersion: String? = null,
        var deviceName: String? = null,
        var tlsVersion: TlsVersion? = null,
        var isPinningEnabled: Boolean,
        var isCronetEnabledFB: Boolean,
        var isPinningEnabledFB: Boolean,
        var isAppBlockerDisplayed: Boolean? = null,
        var isTryAgainShown: Boolean? = null,
        var isReinitSuccess: Boolean? = null,
        var processedCertVariant: ProcessedCertVariant = ProcessedCertVariant.PROCESSED_CERT_VARIANT_UNSPECIFIED,
        var pinningMechanism: PinningMechanism = PinningMechanism.PINNING_MECHANISM_UNSPECIFIED,
        var networkEngineVariant: NetworkEngineVariant = NetworkEngineVariant.NETWORK_ENGINE_VARIANT_UNSPECIFIED,
        var isEngineBuildFailed: Boolean? = null,
        var engineBuildFailedReason: String? = null,
        var reInitClientMechanism: ReInitClientMechanism = ReInitClientMechanism.REINIT_CLIENT_MECHANISM_UNSPECIFIED,
        var responseCode: String? = null,
        var certFetchMechanism: CertFetchMechanism = CertFetchMechanism.CERT_FETCH_MECHANISM_UNSPECIFIED,
        var reInitFailureReason: String? = null,
        var fallbackHandlingExceptionStacktrace: String? = null,
        var fallbackExceptionType: String? = null
    ) {
        /**
         * The form the network kit builds with: the three flags it always knows, then chained
         * setters for the rest.
         */
        constructor(eventName: EventName, pinningEnabled: Boolean, cronetEnabledFB: Boolean, pinningEnabledFB: Boolean) :
            this(eventName = eventName, isPinningEnabled = pinningEnabled, isCronetEnabledFB = cronetEnabledFB, isPinningEnabledFB = pinningEnabledFB)

        @JvmName("withCertApiSslFailCount") fun setCertApiSslFailCount(value: Int) = apply { certApiSslFailCount = value }
        @JvmName("withAppType") fun setAppType(value: String?) = apply { appType = value }
        @JvmName("withAppVersion") fun setAppVersion(value: String?) = apply { appVersion = value }
        @JvmName("withOsVersion") fun setOsVersion(value: String?) = apply { osVersion = value }
        @JvmName("withDeviceName") fun setDeviceName(value: String?) = apply { deviceName = value }
        @JvmName("withTlsVersion") fun setTlsVersion(value: TlsVersion?) = apply { tlsVersion = value }
        /**
         * The three nullable Boolean setters drop the "is" prefix, but each one still writes the
         * matching isX field, so passing null clears a value that was set earlier.
         */
        @JvmName("withAppBlockerDisplayed") fun setAppBlockerDisplayed(value: Boolean?) = apply { isAppBlockerDisplayed = value }
        @JvmName("withTryAgainShown") fun setTryAgainShown(value: Boolean?) = apply { isTryAgainShown = value }
        @JvmName("withReinitSuccess") fun setReinitSuccess(value: Boolean?) = apply { isReinitSuccess = value }
        /**
         * The enum setters take non-null values only, so to reset one of these fields, pass its
         * UNSPECIFIED constant again.
         */
        @JvmName("withProcessedCertVariant") fun setProcessedCertVariant(value: ProcessedCertVariant) = apply { processedCertVariant = value }
        @JvmName("withPinningMechanism") fun setPinningMechanism(value: PinningMechanism) = apply { pinningMechanism = value }
        @JvmName("withNetworkEngineVariant") fun setNetworkEngineVariant(value: NetworkEngineVariant) = apply { networkEngineVariant = value }
        @JvmName("withEngineBuildFailed") fun setEngineBuildFailed(value: Boolean?) = apply { isEngineBuildFailed = value }
        @JvmName("withEngineBuildFailedReason") fun setEngineBuildFailedReason(value: String?) = apply { engineBuildFailedReason = value }
        @JvmName("withReInitClientMechanism") fun setReInitClientMechanism(value: ReInitClientMechanism) = apply { reInitClientMechanism = value }
        @JvmName("withCertFetchMechanism") fun setCertFetchMechanism(value: CertFetchMechanism) = apply { certFetchMechanism = value }
        @JvmName("withReInitFailureReason") fun setReInitFailureReason(value: String?) = apply { reInitFailureReason = value }
        @JvmName("withFallbackHandlingExceptionStacktrace") fun setFallbackHandlingExceptionStacktrace(value: String?) = apply { fallbackHandlingExceptionStacktrace = value }
        @JvmName("withFallbackExceptionType") fun setFallbackExceptionType(value: String?) = apply { fallbackExceptionType = value }

        /**
         * Reads the builder's current values at the moment of the call. Reassigning a builder
         * field afterwards does not affect a metric already built, and the same builder can be
         * changed and built again to produce further metrics.
         */
        fun build(): SSLPinningMetric {
            return SSLPinningMetric(
                eventName = eventName,
                certApiSslFailCount = certApiSslFailCount,
                appType = appType,
                appVersion = appVersion,
                osVersion = osVersion,
                deviceName = deviceName,
                tlsVersion = tlsVersion,
                isPinningEnabled = isPinningEnabled,
                isCronetEnabledFB = isCronetEnabledFB,
                isPinningEnabledFB = isPinningEnabledFB,
                isAppBlockerDisplayed = isAppBlockerDisplayed,
                isTryAgainShown = isTryAgainShown,
                isReinitSuccess = isReinitSuccess,
                processedCertVariant = processedCertVariant,
                pinningMechanism = pinningMechanism,
                networkEngineVariant = networkEngineVariant,
                isEngineBuildFailed = isEngineBuildFailed,
                engineBuildFailedReason = engineBuildFailedReason,
                reInitClientMechanism = reInitClientMechanism,
                responseCode = responseCode,
                certFetchMechanism = certFetchMechanism,
                reInitFailureReason = reInitFailureReason,
                fallbackHandlingExceptionStacktrace = fallbackHandlingExceptionStacktrace,
                fallbackExceptionType = fallbackExceptionType
            )
        }
    }

    /**
     * These are plain string constants, one per field plus the table name. The constant names
     * follow the field names, but several stored strings differ from them, so match on the
     * constant and not on the field name.
     */
    companion object {
        /**
         * The table name; it is separate from the 24 per-field keys that follow.
         */
        const val JUMBO_SSL_PINNING_METRIC = "app_ssl_pinning_metrics"
        const val EVENT_NAME = "event_name"
        const val CERT_API_SSL_FAIL_COUNT = "cert_api_ssl_fail_count"
        const val APP_TYPE = "app_type"
        const val APP_VERSION = "app_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_NAME = "device_name"
        const val TLS_VERSION = "tls_version"
        const val IS_PINNING_ENABLED = "is_pinning_enabled"
        /**
         * The "FB" in the field and constant names becomes "via_firebase" in the stored key, for
         * both this constant and IS_PINNING_ENABLED_FB.
         */
        const val IS_CRONET_ENABLED_FB = "is_cronet_enabled_via_firebase"
        const val IS_PINNING_ENABLED_FB = "is_pinning_enabled_via_firebase"
        /**
         * The stored key says "shown" while the field says displayed. Likewise, IS_REINIT_SUCCESS
         * stores "is_reinit_client_success" and ENGINE_BUILD_FAIL_REASON stores
         * "engine_build_failed_reason".
         */
        const val IS_APP_BLOCKER_DISPLAYED = "is_app_blocker_shown"
        const val IS_TRY_AGAIN_SHOWN = "is_try_again_shown"
        const val IS_REINIT_SUCCESS = "is_reinit_client_success"
        const val PROCESSED_CERT_VARIANT = "processed_cert_variant"
        const val PINNING_MECHANISM = "pinning_mechanism"
        const val NETWORK_ENGINE_VARIANT = "network_engine_variant"
        const val IS_ENGINE_BUILD_FAILED = "is_engine_build_failed"
        const val ENGINE_BUILD_FAIL_REASON = "engine_build_failed_reason"
        const val REINIT_CLIENT_MECHANISM = "reinit_client_mechanism"
        const val RESPONSE_CODE = "response_code"
        const val CERT_FETCH_MECHANISM = "cert_fetch_mechanism"
        const val RE_INIT_FAILURE_REASON = "re_init_failure_reason"
        const val FALLBACK_HANDLING_EXCEPTION_STACKTRACE = "fallback_handling_exception_stacktrace"
        const val FALLBACK_EXCEPTION_TYPE = "fallback_exception_type"
    }
}
