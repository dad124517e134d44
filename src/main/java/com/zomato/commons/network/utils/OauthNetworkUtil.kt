/*
 * Reads, writes and clears login and token state stored under fixed BasePreferencesManager keys,
 * then derives from it whether the user is logged in, should migrate from the older access_token
 * key, or should renew. Every string read defaults to empty, so a missing value and a blank value
 * look the same.
 */
package com.zomato.commons.network.utils

import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.NetworkConfigHolder

object OauthNetworkUtil {
    fun isGuestLogin(): Boolean = !BasePreferencesManager.getString("access_uuid", "").isNullOrEmpty()

    fun getZomatoRefreshToken() =
        BasePreferencesManager.getString("zomato_refresh_token", "")

    fun getZomatoAccessToken() =
        BasePreferencesManager.getString("zomato_access_token", "")

    fun getOldAccessToken() =
        BasePreferencesManager.getString("access_token", "")

    fun isAccessTokenEmpty(): Boolean = getZomatoAccessToken().isNullOrEmpty()

    fun isOldTokenEmpty(): Boolean = getOldAccessToken().isNullOrEmpty()

    fun isRenewEmpty(): Boolean = BasePreferencesManager.getString("zomato_refresh_token", "").isNullOrEmpty()

    fun isOauthEnabled(): Boolean = BasePreferencesManager.getBoolean("oauth_enabled", false)

    fun isUserIdEmpty(): Boolean = BasePreferencesManager.getInt("uid", 0) == 0

    /**
     * Only an explicit false for isWebTokenFlowsEnabled selects zomato_access_token; true or a
     * null communicator falls back to access_token. A non-zero uid is required in both cases.
     */
    fun isUserLoggedIn(): Boolean {
        if (NetworkConfigHolder.networkCommunicator?.isWebTokenFlowsEnabled == false) {
            return getZomatoAccessToken().isNotEmpty() && isUserIdEmpty().not()
        }
        return getOldAccessToken().isNotEmpty() && isUserIdEmpty().not()

    }

    fun shouldMigrate(): Boolean {
        return getZomatoAccessToken().isEmpty() && isOauthEnabled() && getOldAccessToken().isNotEmpty() && isUserIdEmpty().not()
    }

    fun resetUserId() {
        BasePreferencesManager.putInt("uid", 0)
    }

    fun getZomatoClientId(TAG: String): String = if (NetworkConfigHolder.isTestBuild(TAG)) "YOUR_TEST_CLIENT_ID" else "YOUR_CLIENT_ID"

    /**
     * Because && binds tighter than ||, renewal is due for a logged-in user with a token when
     * either the last-update time lies in the future, or the expiry (stored in seconds, scaled to
     * ms) is within 3600000 ms. For example, an expiry 1000 s ahead gives 1000000 ≤ 3600000, so
     * the result is true. A non-numeric expiry makes toLong throw.
     */
    fun shouldRenewAccessToken(): Boolean {
        return if (!isUserLoggedIn()) {
            false
        } else getZomatoAccessToken().isNotEmpty() && BasePreferencesManager.getLong("token_last_updated_at", 0) > System.currentTimeMillis() || getZomatoAccessToken().isNotEmpty() && getTokenExpiryTime().isNotEmpty() && getTokenExpiryTime().toLong() * 1000 - System.currentTimeMillis() <= 3600000L
    }

    fun getTokenExpiryTime() = BasePreferencesManager.getString("token_expires_at", "")

    /**
     * Leaves uid and access_token untouched; resetUserId clears uid separately.
     */
    fun clearZomatoAccessToken() {
        BasePreferencesManager.putString("zomato_access_token", "")
        BasePreferencesManager.putString("zomato_refresh_token", "")
        BasePreferencesManager.putString("token_expires_at", "")
        BasePreferencesManager.putString("access_token_type", "")
        BasePreferencesManager.putLong("token_last_updated_at", 0L)
    }

}
