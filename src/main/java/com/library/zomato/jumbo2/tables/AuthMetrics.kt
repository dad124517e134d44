/*
 * Builds an auth state record in two stages. Builder setters fill eleven fields and return the
 * builder for chaining. Then build passes the builder to the private constructor, which copies
 * those fields into read-only properties. The remaining fourteen properties are set in the class
 * itself, not from the builder.
 */
package com.library.zomato.jumbo2.tables

/**
 * The authentication state around a token renewal, built through Builder and sent as
 * app_auth_metrics. Fields that no builder call sets stay null.
 */
class AuthMetrics private constructor(b: Builder) {
    val osVersion = b.osVersion
    val deviceName = b.deviceName
    val isOauthFlowEnabled = b.isOauthFlowEnabled
    val isUserLoggedIn = b.isUserLoggedIn
    val isGuestUser = b.isGuestUser
    val oauthAccessTokenAvailable = b.oauthAccessTokenAvailable
    val oauthRefreshTokenAvailable = b.oauthRefreshTokenAvailable
    val isWebTokenAvailable = b.isWebTokenAvailable
    val isDynamicRenewToken = b.isDynamicRenewToken
    val timestampNanos = b.timestampNanos
    val accessTokenExpiryTime = b.accessTokenExpiryTime
    val eventName: String? = null
    val isLogoutOnRefreshTokenFailed: Boolean? = null
    val endpointUrl: String? = null
    val responseCode: Int? = null
    val failureReason: String? = null
    val failureExceptionStacktrace: String? = null
    val failureExceptionType: String? = null
    /**
     * This is fixed at TYPE_UNSPECIFIED rather than null, so every instance reports that flow type
     * and never carries PRE_RENEW.
     */
    val renewTokenFlowType = RenewTokenFlowType.TYPE_UNSPECIFIED
    val executionFlowInfo: String? = null
    val isLogoutInterceptorEnabled: Boolean? = null
    val isSingleDeviceLogout: Boolean? = null
    val loginMethod: String? = null
    val isUserSignup: Boolean? = null
    val isExistingUser: Boolean? = null

    enum class RenewTokenFlowType {
        TYPE_UNSPECIFIED,
        PRE_RENEW
    }

    /**
     * The Boolean and timestamp setters take non-null values, so those fields only move from null
     * to a value. A field left unset reaches the built metric as null.
     */
    class Builder {
        internal var osVersion: String? = null
        internal var deviceName: String? = null
        internal var isOauthFlowEnabled: Boolean? = null
        internal var isUserLoggedIn: Boolean? = null
        internal var isGuestUser: Boolean? = null
        internal var oauthAccessTokenAvailable: Boolean? = null
        internal var oauthRefreshTokenAvailable: Boolean? = null
        internal var isWebTokenAvailable: Boolean? = null
        internal var isDynamicRenewToken: Boolean? = null
        internal var timestampNanos: Long? = null
        internal var accessTokenExpiryTime: Long? = null

        fun setOsVersion(osVersion: String?) = apply { this.osVersion = osVersion }
        fun setDeviceName(deviceName: String?) = apply { this.deviceName = deviceName }
        fun setIsOauthFlowEnabled(enabled: Boolean) = apply { this.isOauthFlowEnabled = enabled }
        fun setIsUserLoggedIn(loggedIn: Boolean) = apply { this.isUserLoggedIn = loggedIn }
        fun setIsGuestUser(guest: Boolean) = apply { this.isGuestUser = guest }
        fun setOauthAccessTokenAvailable(available: Boolean) = apply { this.oauthAccessTokenAvailable = available }
        fun setOauthRefreshTokenAvailable(available: Boolean) = apply { this.oauthRefreshTokenAvailable = available }
        fun setIsWebTokenAvailable(available: Boolean) = apply { this.isWebTokenAvailable = available }
        fun setIsDynamicRenewToken(dynamic: Boolean) = apply { this.isDynamicRenewToken = dynamic }
        fun setTimestampNanos(nanos: Long) = apply { this.timestampNanos = nanos }
        /**
         * This is the only setter here that accepts null, so a caller can pass a missing expiry
         * straight through or clear an earlier one.
         */
        fun setAccessTokenExpiryTime(time: Long?) = apply { this.accessTokenExpiryTime = time }

        /**
         * Each call creates a new metric from the builder's current values.
         */
        fun build() = AuthMetrics(this)
    }
}
