/*
 * Contract a host app implements to give the network kit its configuration: client identity,
 * server and OAuth URLs, Retrofit adapter and converter factories, OkHttp interceptors and
 * authenticator, timeouts and headers. It also carries switches for beta, staging, SSL pinning,
 * proto, JSON field filtering and logging. Many values come as getter and setter pairs, so an
 * implementation holds mutable state that can change while the app runs.
 */
package com.zomato.commons.network;

import android.util.Pair;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * This interface lists what the client has to provide to the network kit.
 */
public interface NetworkPreferencesInterface {
    String getApiKey();

    String getSource();

    String getAPIEndPoint();

    /**
     * Maps a type to the adapter object for it; the default null supplies no per-type adapters.
     */
    default Map<Type, Object> getClassDeserializerMap() {
        return null;
    }

    void setAPIEndPoint(String url);

    String getServer();

    String getServerWithoutVersion();

    String getOauthApiBaseUrl();

    String getVersionString();

    String getClientId();

    List<CallAdapter.Factory> getAdapters();

    List<Converter.Factory> getConverterFactory();

    List<Interceptor> getInterceptors();

    Authenticator getAuthenticator();

    List<Interceptor> getNetworkInterceptors();

    void setAppVersion(int version);

    void setBetaAppVersion(int version);

    void setBetaEnabled(Boolean status);

    boolean isBetaEnabled();

    boolean shouldIncludeFieldsWithoutExposeAnnotation();

    boolean shouldEnableLongOrDoubleObjectToNumberStrategy();

    Pair<String, String> getZDEVAuth();

    void setZDEVAuth(Pair<String, String> ZDEV);

    void setZephyrEnabledState(boolean state);

    boolean getZephyrEnabledState();

    boolean isTestBuild();

    /**
     * These return an AtomicBoolean rather than a value, so holders can read and flip the shared
     * flag atomically across threads.
     */
    AtomicBoolean getHasProcessedCertResponse();

    AtomicBoolean getHasReInitClientHappenedBefore();

    boolean getSSLPinningState();

    void setSSLPinningState(boolean state);

    long getConnectionTimeOut();

    long getWriteTimeOut();

    long getReadTimeOut();

    long getCallTimeOut();

    boolean isBetaVariant();

    boolean isStagingServerEnabled();

    void setStagingServerEnabled(boolean value);

    void setStagingServerCookieValue(String value);

    String getCookieName();

    String getCookieValue();

    int getNetworkLogLevel();

    void setNetworkLogLevel(int level);

    void setNetworkLogging(boolean isEnabled);

    boolean isNetworkLoggingEnabled();

    boolean isProtoEnabled();

    boolean shouldUseProtoGsonConverter();

    int getAppVersion();

    HashMap<String, String> getHeaders();

    int getBetaAppVersion();

    String getGuestAccessToken();

    void setGuestAccessToken(String token);

    /**
     * Defaults to true; an implementation overrides it to stop runtime headers from being sent.
     */
    default boolean shouldSendRuntimeHeaders() {
        return true;
    }
}
