/*
 * Builds the HTTP request headers for the network layer and forwards authentication and error
 * events to a NetworkCommunicator. initialize should run first: it stores the communicator and
 * caches the installer package name and version code. Without a communicator, the event methods do
 * nothing and the location headers hold the text null. setHTTPHeadersDH writes fixed auth, client,
 * version and location headers from the TAG's config and OauthNetworkUtil, and retries the two
 * cached lookups while they are still unset. setHTTPHeaders copies the TAG's configured header map
 * and then appStartHeaders.
 */
package com.zomato.commons.network

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.text.TextUtils
import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.network.utils.NetworkUtils
import com.zomato.commons.network.utils.OauthNetworkUtil
import okhttp3.Request

object HttpManagerUtils {
    /**
     * Set only by initialize; while it is null, the login, auth-failure and VPN-validation calls
     * do nothing.
     */
    private var communicator: NetworkCommunicator? = null

    fun initialize(communicator: NetworkCommunicator?) {
        this.communicator = communicator
        fetchInstallerPackageName()
        fetchVersionCode()
    }

    private var installerPackageName: String? = null
    /**
     * Queried from Settings.Secure on every read rather than cached.
     */
    val androidID: String
        get() = Settings.Secure.getString(
            NetworkKitInitializer.getApplicationContext().contentResolver,
            Settings.Secure.ANDROID_ID
        )

    /**
     * Zero means not yet known; setHTTPHeadersDH retries the lookup whenever it is still zero and
     * sends the version-code header only once it is positive.
     */
    private var versionCode: Int = 0

    val isVpnActive: Boolean
        get() {
            // Returns false when the connectivity service or the active network's capabilities are
            // unavailable, or when the query throws SecurityException; otherwise it is true only
            // if the active network carries a VPN transport.
            try {
                val connectivityManager = NetworkKitInitializer.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as? ConnectivityManager ?: return false

                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } catch (e: SecurityException) {
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                return false
            }
        }

    /**
     * A thrown lookup leaves the previous value in place; a null result is stored, so
     * setHTTPHeadersDH tries again on the next request.
     */
    private fun fetchInstallerPackageName() {
        try {
            installerPackageName = NetworkKitInitializer.getApplicationContext().run {
                packageName?.let { packageManager?.getInstallerPackageName(it) }
            }
        } catch (e: java.lang.Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    private fun fetchVersionCode() {
        try {
            val context = NetworkKitInitializer.getApplicationContext()
            // A null packageName returns from fetchVersionCode itself, because run is inline; a
            // null package info keeps the previous versionCode through the elvis fallback. Only
            // NameNotFoundException is caught.
            versionCode = context.run {
                packageManager?.getPackageInfo(packageName ?: return, 0)?.versionCode
            } ?: versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    /**
     * Headers captured at app start; setHTTPHeaders adds them to every request.
     */
    @Volatile
    var appStartHeaders: Map<String, String>? = null

    @JvmStatic
    fun getHttpHeaders(TAG: String): Map<String, String>? {
        return NetworkConfigHolder.getHeaders(TAG)
    }

    @JvmStatic
    fun setHTTPHeadersDH(builder: Request.Builder, TAG: String): Request.Builder {
        val config = NetworkConfigHolder.getConfig(TAG)
        if (config.API_KEY != null) {
            builder.header("X-Zomato-API-Key", config.API_KEY!!)
        }

        // header replaces any value already set under the same name, so these overwrite earlier
        // values on the builder.
        builder.header("X-Access-Token", OauthNetworkUtil.getOldAccessToken())
            .header("X-Zomato-Access-Token", OauthNetworkUtil.getZomatoAccessToken())
            .header("X-Zomato-Refresh-Token", OauthNetworkUtil.getZomatoRefreshToken())
            .header("X-Zomato-Client-Id", OauthNetworkUtil.getZomatoClientId(TAG))
            .header("X-App-Language", NetworkUtils.getVersionString()).apply {
                if (config.CLIENT_ID != null) {
                    header("X-Client-Id", config.CLIENT_ID!!)
                }

                if (config.SOURCE != null) {
                    header("User-Agent", config.SOURCE!!)
                }

                header("X-Zomato-UUID", BasePreferencesManager.getString("app_id", ""))
            }
        val networkConfigHolder = NetworkConfigHolder
        val versionConfig = networkConfigHolder.getConfig(TAG)
        builder.header("X-Zomato-App-Version", versionConfig.VERSION.toString())
        if (versionConfig.IS_BETA_VARIANT) {
            builder.header("X-Zomato-Beta-App-Version", versionConfig.BETA_VERSION.toString())
        }

        if (config.IS_TEST_BUILD) {
            config.ZDEV_AUTH?.let {
                // addHeader appends rather than replaces, so an Authorization header already on
                // the builder stays alongside this one; the value is the second element of the
                // ZDEV_AUTH pair.
                builder.addHeader("Authorization", it.second!!)
            }
        }

        //appversion code
        if (versionCode == 0) {
            fetchVersionCode()
        }
        if (versionCode > 0) {
            builder.header("X-Zomato-App-Version-Code", versionCode.toString())
        }
        if (TextUtils.isEmpty(installerPackageName)) {
            fetchInstallerPackageName()
        }
        if (!TextUtils.isEmpty(installerPackageName)) {
            installerPackageName?.let {
                builder.header("X-Installer-Package-Name", it)
            }
        }
        // With no communicator or a null coordinate, the template yields the literal text null
        // instead of omitting the header.
        builder.header("X-Present-Lat", "${communicator?.getLatitudeForHeaders()}")
        builder.header("X-Present-Long", "${communicator?.getLongitudeForHeaders()}")
        return builder
    }

    @JvmStatic
    fun setHTTPHeaders(builder: Request.Builder, TAG: String): Request.Builder {
        // A missing or empty map means no headers are added. Entries with an empty key or value
        // are skipped, and a header the builder rejects is logged so the remaining entries are
        // still applied.
        val headers = getHttpHeaders(TAG)?.takeIf { it.isNotEmpty() }
        headers?.forEach { (headerKey, headerValue) ->
            if (headerKey.isNotEmpty() && headerValue.isNotEmpty()) {
                try {
                    builder.header(headerKey, headerValue)
                } catch (e: Exception) {
                    NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                }
            }
        }
        // Applied after the configured headers using header(), so an app-start value replaces a
        // configured one with the same name.
        if (appStartHeaders != null && appStartHeaders!!.isNotEmpty()) {
            appStartHeaders!!.keys.forEach {
                val value = appStartHeaders!![it]
                if (value != null) {
                    builder.header(it, value)
                }
            }
        }
        return builder
    }

    @JvmStatic
    fun shouldValidateVPNFailureError(): Boolean {
        return communicator?.shouldValidateVPNFailureError() ?: false
    }

    @JvmStatic
    fun initiateLogin() {
        try {
            communicator?.openLogin("API_Authentication_failed")
        } catch (e: java.lang.Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
    }

    @JvmStatic
    fun logAndPrintException(e: Throwable) {
        communicator?.logAndPrintException(e)
    }

    @JvmStatic
    fun onNetworkCallAuthenticationFailed() {
        // The communicator callback runs first; initiateLogin is called afterwards even if that
        // callback threw.
        try {
            communicator?.onNetworkCallAuthenticationFailed()
        } catch (e: java.lang.Exception) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
        initiateLogin()
    }
}
