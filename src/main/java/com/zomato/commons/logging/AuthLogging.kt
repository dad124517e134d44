package com.zomato.commons.logging

import android.os.Build
import com.library.zomato.jumbo2.tables.AuthMetrics
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.utils.OauthNetworkUtil

object AuthLogging {

    /**
     * Creates a base builder for AuthMetrics with common authentication metadata.
     *
     * This method populates the shared fields: OS version, device name,
     * OAuth state flags, token availability, dynamic renew-token flag, timestamp
     * and access-token expiry time (null when it cannot be parsed).
     *
     * @return AuthMetrics.Builder pre-populated with authentication state
     */
    @JvmStatic
    fun getAuthMetricsBuilder(): AuthMetrics.Builder {
        // Every call reads the OAuth flags afresh, so the builder reflects the state at that
        // moment. The timestamp comes from System.nanoTime, which is monotonic rather than
        // wall-clock time, so it only makes sense compared with other nanoTime values from the
        // same process.
        return AuthMetrics.Builder()
            .setOsVersion(Build.VERSION.SDK_INT.toString())
            .setDeviceName("${Build.MANUFACTURER} ${Build.MODEL}")
            .setIsOauthFlowEnabled(OauthNetworkUtil.isOauthEnabled())
            .setIsUserLoggedIn(OauthNetworkUtil.isUserLoggedIn())
            .setIsGuestUser(OauthNetworkUtil.isGuestLogin())
            .setOauthAccessTokenAvailable(!OauthNetworkUtil.isAccessTokenEmpty())
            .setOauthRefreshTokenAvailable(!OauthNetworkUtil.isRenewEmpty())
            .setIsWebTokenAvailable(!OauthNetworkUtil.isOldTokenEmpty())
            .setIsDynamicRenewToken(NetworkConfigHolder.isDynamicOAuthRenewTokenFlowEnabled())
            .setTimestampNanos(System.nanoTime())
            .setAccessTokenExpiryTime(
                runCatching { OauthNetworkUtil.getTokenExpiryTime().toLong() }.getOrNull()
            )
    }
}
