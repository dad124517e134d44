/*
 * Rewrites each outgoing request's headers, and in test builds its url, before passing it down the
 * chain. The builder starts from the shared header set for TAG. Per-TAG config flags then add
 * compression, dev routing, host rewrites and a protobuf Accept. Stored preferences supply the
 * theme, appearance, location and screen-reader headers. The method and body are carried over when
 * the final request is built.
 */
package com.zomato.commons.network.interceptors

import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.commons.helpers.isScreenReaderOn
import com.zomato.commons.helpers.ResourceUtils
import com.zomato.commons.network.HttpManagerUtils
import com.zomato.commons.network.NetworkConfigHolder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * TAG selects which NetworkConfigHolder config and dev url are read, and is passed to the shared
 * header setup.
 */
class HeadersInterceptor(val TAG: String) : Interceptor {

    /**
     * Compared by exact string equality with the configured dev url, so a value differing only by
     * a trailing slash counts as a custom url.
     */
    val ZDEV_DEFAULT_API_END_POINT: String
        get() = "https://api.eks.dev.example/"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // header() replaces any existing value for a name while addHeader() appends one, so the
        // header() calls below override what setHTTPHeaders set.
        val builder = HttpManagerUtils.setHTTPHeaders(request.newBuilder(), TAG)
        if (!NetworkConfigHolder.isInternalBuild()) {
            builder.header("Accept-Encoding", "br, gzip")
        }
        if (NetworkConfigHolder.getConfig(TAG).IS_TEST_BUILD) {
            val url = request.url.toString()

            val routingContext = BasePreferencesManager.getString("ZDEV_GATEWAY_ROUTING_CONTEXT", "")
            if (routingContext.isNotEmpty()) {
                builder.addHeader("routing_context", routingContext)
            }
            // Gateway calls are pointed at the default dev host unless another dev url is configured
            if (url.contains("/gw/")) {
                val host = url.substringAfter("https://").substringBefore("/gw/").removeSuffix("/")
                val zdevUrl = NetworkConfigHolder.getZDEVUrl(TAG).toString()
                if (zdevUrl.isEmpty() || zdevUrl == ZDEV_DEFAULT_API_END_POINT) {
                    builder.url(url.replace(host, "api.eks.dev.example"))
                }
            } else if (url.contains("/gateway/")) {
                // Same rewrite for /gateway/ paths; a url that contains /gw/ never reaches this
                // branch.
                val host = url.substringAfter("https://").substringBefore("/gateway/").removeSuffix("/")
                val zdevUrl = NetworkConfigHolder.getZDEVUrl(TAG).toString()
                if (zdevUrl.isEmpty() || zdevUrl == ZDEV_DEFAULT_API_END_POINT) {
                    builder.url(url.replace(host, "api.eks.dev.example"))
                }
            }
        }
        // Checked independently of IS_TEST_BUILD; because it starts again from the original url,
        // builder.url here overrides any dev-host rewrite above.
        if (NetworkConfigHolder.getConfig(TAG).ZEPHYR_ENABLED_STATE) {
            val url = request.url.toString()
            if (url.contains("/gw/")) {

                // Deletes the text between the host in the literal and /gw/, so the path continues
                // at /gw/ right after that host.
                builder.url(
                    url.replace(
                        url.substringAfter("zephyr.eks.dev.example")
                            .substringBefore("/gw/"), ""
                    )
                )
            }
        }
        if (NetworkConfigHolder.getConfig(TAG).IS_PROTO_ENABLED) {
            builder.removeHeader("Accept")
            builder.header("Accept", "application/x-protobuf")
        }

        //theming headers
        val appTheme = BasePreferencesManager.getString("theme", "default")
        builder.header("X-APP-THEME", appTheme)

        val appAppearance = BasePreferencesManager.getString("app_appearance", "LIGHT")
        builder.header("X-APP-APPEARANCE", appAppearance)

        val systemAppearance = BasePreferencesManager.getString("system_theme", "UNSPECIFIED")
        builder.header("X-SYSTEM-APPEARANCE", systemAppearance)

        val location_token = BasePreferencesManager.getString("x-location-token", "")!!
        // The location token header is added only when a non-empty token is stored.
        if (location_token.isNotEmpty()) builder.header("x-location-token", location_token)

        val verbose = ResourceUtils.getContext().isScreenReaderOn()
            builder.header("X-Accessibility-Voice-Over-Enabled", if (verbose) "1" else "0")

        // Re-applying the original method and body keeps them on the rebuilt request.
        return chain.proceed(
            builder.method(request.method, request.body)
                .build()
        )
    }
}
