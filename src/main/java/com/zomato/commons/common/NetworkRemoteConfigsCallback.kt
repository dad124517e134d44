/*
 * Remote-config values for retries, curl logging, pinning, Cronet and happy eyeballs that
 * NetworkCommunicator inherits; every member is abstract, with no default.
 */
package com.zomato.commons.common

interface NetworkRemoteConfigsCallback {

    fun getMaxRetryCount(): Int

    fun getBaseRetryBackoffTime(): Int

    fun retryEnabled(): Boolean

    fun getRetryAdapterEnabled(): Boolean

    fun shouldEnableCURLLogging(): Boolean

    fun shouldAddResponseToCurlLogger(): Boolean

    /**
     * To disable Pinning dynamically through remote config
     */
    fun isPinningDisabled(): Boolean

    fun isCronetDisabled() : Boolean

    fun shouldEnableHappyEyeBalls() : Boolean

}
