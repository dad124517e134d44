/*
 * Captures the network settings from a NetworkPreferencesInterface into mutable properties when
 * constructed, reading each interface member once in declaration order. Primitives and strings
 * keep the value read at that moment, while lists, maps, the authenticator and AtomicBooleans keep
 * whatever reference the interface returned.
 */
package com.zomato.commons.network

import android.util.Pair
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Authenticator
import okhttp3.Interceptor
import retrofit2.CallAdapter
import retrofit2.Converter

/**
 * The constructor parameter is not stored as a field, so a property changes only if it is
 * reassigned, never by re-reading the preferences.
 */
class NetworkConfig(networkPreferencesInterface: NetworkPreferencesInterface) {
  
  var API_KEY: String? = networkPreferencesInterface.apiKey
  var CLIENT_ID: String? = networkPreferencesInterface.clientId
  var SOURCE: String? = networkPreferencesInterface.source
  var VERSION: Int = networkPreferencesInterface.appVersion
  var BETA_VERSION: Int = networkPreferencesInterface.betaAppVersion
  var IS_BETA_VARIANT: Boolean = networkPreferencesInterface.isBetaVariant
  var VERSION_STRING: String? = networkPreferencesInterface.versionString
  var IS_TEST_BUILD: Boolean = networkPreferencesInterface.isTestBuild
  /**
   * The staging-cookie flag and COOKIE_NAME/COOKIE_VALUE are read separately, and no check ties
   * them together, so the flag can be true while either string is null.
   */
  var ENABLE_STAGING_COOKIE: Boolean = networkPreferencesInterface.isStagingServerEnabled
  var COOKIE_NAME: String? = networkPreferencesInterface.cookieName
  var COOKIE_VALUE: String? = networkPreferencesInterface.cookieValue
  var NETWORK_LOGGING: Boolean = networkPreferencesInterface.isNetworkLoggingEnabled
  var NETWORK_LOG_LEVEL: Int = networkPreferencesInterface.networkLogLevel
  var SERVER: String? = networkPreferencesInterface.server
  var SERVER_WITHOUT_VERSION: String? = networkPreferencesInterface.serverWithoutVersion
  var GUEST_ACCESS_UUID: String? = networkPreferencesInterface.guestAccessToken
  /**
   * Nullable android.util.Pair of two strings, taken from a function call rather than a property.
   */
  var ZDEV_AUTH: Pair<String, String>? = networkPreferencesInterface.getZDEVAuth()
  var OAUTH_API_BASE_URL: String? = networkPreferencesInterface.oauthApiBaseUrl
  var SSL_PINNING_STATE: Boolean = networkPreferencesInterface.sslPinningState
  var INTERCEPTORS: List<Interceptor>? = networkPreferencesInterface.interceptors
  var NETWORK_INTERCEPTORS: List<Interceptor>? = networkPreferencesInterface.networkInterceptors
  var ADAPTERS: List<CallAdapter.Factory>? = networkPreferencesInterface.adapters
  var CONVERTER_FACTORY: List<Converter.Factory>? = networkPreferencesInterface.converterFactory
  var CLASS_DESERIALIZER_MAP: Map<Type, Any>? = networkPreferencesInterface.classDeserializerMap
  var HEADERS: Map<String, String>? = networkPreferencesInterface.headers
  /**
   * The four timeouts are copied without any range check, so zero or negative values pass through
   * unchanged.
   */
  var CALL_TIMEOUT_IN_SEC: Long = networkPreferencesInterface.callTimeOut
  var CONNECT_TIMEOUT_IN_SEC: Long = networkPreferencesInterface.connectionTimeOut
  var READ_TIMEOUT_IN_SEC: Long = networkPreferencesInterface.readTimeOut
  var WRITE_TIMEOUT_IN_SEC: Long = networkPreferencesInterface.writeTimeOut
  var AUTHENTICATOR: Authenticator? = networkPreferencesInterface.authenticator
  var ZEPHYR_ENABLED_STATE: Boolean = networkPreferencesInterface.zephyrEnabledState
  /**
   * If the interface returns null, the elvis operator creates a fresh AtomicBoolean(false) that
   * belongs only to this config. Otherwise the returned instance is shared, and a set() on it is
   * visible to every holder.
   */
  var HAS_REINIT_CLIENT_HAPPENED_BEFORE: AtomicBoolean = networkPreferencesInterface.hasReInitClientHappenedBefore?: AtomicBoolean(false)
  var HAS_PROCESSED_CERT_RESPONSE: AtomicBoolean = networkPreferencesInterface.hasProcessedCertResponse?: AtomicBoolean(false)
  /**
   * This and the later should...() calls are evaluated once here, so their results are fixed for
   * the life of the object.
   */
  var SHOULD_INCLUDE_WITHOUT_EXPOSE_ANNOTATION_FIELDS: Boolean = networkPreferencesInterface.shouldIncludeFieldsWithoutExposeAnnotation()
  var SHOULD_ENABLE_LONG_OR_DOUBLE_OBJECT_TO_NUMBER_STRATEGY: Boolean = networkPreferencesInterface.shouldEnableLongOrDoubleObjectToNumberStrategy()
  var IS_PROTO_ENABLED: Boolean = networkPreferencesInterface.isProtoEnabled
  var SHOULD_USE_PROTO_GSON_CONVERTOR: Boolean = networkPreferencesInterface.shouldUseProtoGsonConverter()
  var SHOULD_SEND_RUNTIME_HEADERS: Boolean = networkPreferencesInterface.shouldSendRuntimeHeaders()
}
