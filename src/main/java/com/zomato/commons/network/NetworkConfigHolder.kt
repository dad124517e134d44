/*
 * Keeps a process-wide registry, in a companion object, of a NetworkConfig for each client tag
 * plus a single host-app NetworkCommunicator. Callers register a tag with initialise and the
 * communicator with initialiseCommunicator. Most getters then read one field from that tag's
 * config or ask the communicator, and fall back to a default when either is absent. Nothing is
 * cached here, so a later initialise or initialiseCommunicator changes what subsequent reads
 * return.
 */
package com.zomato.commons.network

import com.zomato.commons.common.NetworkCommunicator
import com.zomato.commons.network.metrics.interfaces.NetworkEventListener
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Authenticator
import okhttp3.Interceptor
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * Holds the NetworkConfig of every initialised tag and the one communicator of the host app.
 * Per-tag getters return null (or false) for a tag that was never initialised; getConfig throws.
 */
class NetworkConfigHolder {

    companion object {

        /**
         * Keyed by tag. A ConcurrentHashMap lets registration and lookups happen from different
         * threads, and a second initialise for the same tag replaces the first config.
         */
        private val configs = ConcurrentHashMap<String, NetworkConfig>()

        /**
         * The JvmName renames the property getter so it does not clash on the JVM with the
         * explicit static getNetworkCommunicator function below; the same holds for
         * networkEventListener.
         */
        @get:JvmName("networkCommunicatorValue")
        var networkCommunicator: NetworkCommunicator? = null
            /**
             * Only initialiseCommunicator writes it.
             */
            private set

        @get:JvmName("networkEventListenerValue")
        val networkEventListener: NetworkEventListener?
            get() = networkCommunicator?.networkEventListener

        @JvmStatic
        fun getNetworkCommunicator(): NetworkCommunicator? = networkCommunicator

        @JvmStatic
        fun getNetworkEventListener(): NetworkEventListener? = networkEventListener

        @JvmStatic
        fun initialiseCommunicator(communicator: NetworkCommunicator?) {
            // Passing null clears the communicator, and every communicator-backed getter then
            // returns its default; for example, getMaxRetryCount gives 0L.
            networkCommunicator = communicator
        }

        @JvmStatic
        fun initialise(tag: String, config: NetworkConfig) {
            configs[tag] = config
        }

        @JvmStatic
        fun isTagInitialized(tag: String): Boolean = configs.containsKey(tag)

        @JvmStatic
        fun getConfig(tag: String): NetworkConfig =
            configs[tag] ?: throw IllegalStateException("$tag has no network config")

        /** The initialised tags. */
        @JvmStatic
        fun getClients(): Set<String> = configs.keys

        @JvmStatic
        fun getApiServer(tag: String): String? = configs[tag]?.SERVER

        @JvmStatic
        fun getApiServerWithoutVersion(tag: String): String? = configs[tag]?.SERVER_WITHOUT_VERSION

        @JvmStatic
        fun getOauthApiBaseUrl(tag: String): String? = configs[tag]?.OAUTH_API_BASE_URL

        @JvmStatic
        fun getClientId(tag: String): String? = configs[tag]?.CLIENT_ID

        @JvmStatic
        fun getVersionString(tag: String): String? = configs[tag]?.VERSION_STRING

        @JvmStatic
        fun getHeaders(tag: String): Map<String, String>? = configs[tag]?.HEADERS

        @JvmStatic
        fun getConverterFactory(tag: String): List<Converter.Factory>? = configs[tag]?.CONVERTER_FACTORY

        @JvmStatic
        fun getAdapters(tag: String): List<CallAdapter.Factory>? = configs[tag]?.ADAPTERS

        @JvmStatic
        fun getInterceptors(tag: String): List<Interceptor>? = configs[tag]?.INTERCEPTORS

        @JvmStatic
        fun getNetworkInterceptors(tag: String): List<Interceptor>? = configs[tag]?.NETWORK_INTERCEPTORS

        @JvmStatic
        fun getClassDeserializerMap(tag: String): Map<Type, Any>? = configs[tag]?.CLASS_DESERIALIZER_MAP

        @JvmStatic
        fun getAuthenticator(tag: String): Authenticator? = configs[tag]?.AUTHENTICATOR

        @JvmStatic
        fun getCookieName(tag: String): String? = configs[tag]?.COOKIE_NAME

        @JvmStatic
        fun getCookieValue(tag: String): String? = configs[tag]?.COOKIE_VALUE

        /** The dev gateway url, the first half of the ZDEV pair. */
        @JvmStatic
        fun getZDEVUrl(tag: String): String? = configs[tag]?.ZDEV_AUTH?.first

        /** The Authorization value for dev gateways, the second half of the ZDEV pair. */
        @JvmStatic
        fun getZDEVAuth(tag: String): String? = configs[tag]?.ZDEV_AUTH?.second

        @JvmStatic
        fun isTestBuild(tag: String): Boolean = configs[tag]?.IS_TEST_BUILD ?: false

        @JvmStatic
        fun isStagingServerEnabled(tag: String): Boolean = configs[tag]?.ENABLE_STAGING_COOKIE ?: false

        @JvmStatic
        fun getZephyrEnabledState(tag: String): Boolean = configs[tag]?.ZEPHYR_ENABLED_STATE ?: false

        @JvmStatic
        fun isProtoEnabled(tag: String): Boolean = configs[tag]?.IS_PROTO_ENABLED ?: false

        @JvmStatic
        fun shouldUseProtoGsonConverter(tag: String): Boolean = configs[tag]?.SHOULD_USE_PROTO_GSON_CONVERTOR ?: false

        @JvmStatic
        fun getIsNetworkLoggingEnabled(tag: String): Boolean = configs[tag]?.NETWORK_LOGGING ?: false

        /**
         * An uninitialised tag yields log level 0.
         */
        @JvmStatic
        fun getNetworkLogLevel(tag: String): Int = configs[tag]?.NETWORK_LOG_LEVEL ?: 0

        @JvmStatic
        fun getSSLPinningState(tag: String): Boolean = configs[tag]?.SSL_PINNING_STATE ?: false

        @JvmStatic
        fun setSSLPinningState(tag: String, state: Boolean) {
            // Does nothing for an uninitialised tag: the ?. skips the write, so the state is not
            // kept for a later initialise.
            configs[tag]?.SSL_PINNING_STATE = state
        }

        /**
         * Unlike its neighbours, this goes through getConfig, so an unknown tag throws
         * IllegalStateException rather than yielding a default.
         */
        @JvmStatic
        fun getHasProcessedCertResponse(tag: String): AtomicBoolean = getConfig(tag).HAS_PROCESSED_CERT_RESPONSE

        /**
         * Timeouts fall back to 0L when the tag is uninitialised; for example, getCallTimeOut on
         * an unregistered tag returns 0L.
         */
        @JvmStatic
        fun getCallTimeOut(tag: String): Long = configs[tag]?.CALL_TIMEOUT_IN_SEC ?: 0L

        @JvmStatic
        fun getConnectTimeOut(tag: String): Long = configs[tag]?.CONNECT_TIMEOUT_IN_SEC ?: 0L

        @JvmStatic
        fun getReadTimeOut(tag: String): Long = configs[tag]?.READ_TIMEOUT_IN_SEC ?: 0L

        @JvmStatic
        fun getWriteTimeOut(tag: String): Long = configs[tag]?.WRITE_TIMEOUT_IN_SEC ?: 0L

        /**
         * Built by the communicator from the tag alone and does not consult configs. Returns null
         * when no communicator is set.
         */
        @JvmStatic
        fun getTokenRefreshInterceptor(tag: String): Interceptor? = networkCommunicator?.tokenRefreshInterceptor(tag)

        /**
         * The remaining settings come from the communicator, not from any tag's config, and
         * default to false or 0 when none is set.
         */
        @JvmStatic
        fun isInternalBuild(): Boolean = networkCommunicator?.isInternalBuild ?: false

        @JvmStatic
        fun isDynamicOAuthRenewTokenFlowEnabled(): Boolean =
            networkCommunicator?.isDynamicOAuthRenewTokenFlowEnabled() ?: false

        @JvmStatic
        fun shouldEnableCURLLogging(): Boolean = networkCommunicator?.shouldEnableCURLLogging() ?: false

        @JvmStatic
        fun getRetryEnabled(): Boolean = networkCommunicator?.retryEnabled() ?: false

        /**
         * Uses the communicator's count, or 0 when there is none, widened to Long: a count of 3
         * becomes 3L.
         */
        @JvmStatic
        fun getMaxRetryCount(): Long = (networkCommunicator?.getMaxRetryCount() ?: 0).toLong()

        /**
         * Applies the same fallback and widening as getMaxRetryCount to the base backoff value.
         */
        @JvmStatic
        fun getBaseRetryBackoffTime(): Long = (networkCommunicator?.getBaseRetryBackoffTime() ?: 0).toLong()
    }
}
